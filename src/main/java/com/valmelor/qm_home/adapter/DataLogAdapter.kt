/*
 * Binds each detail row of a paged list into item_list_data_detail, showing its kind label,
 * creation time and a signed amount. LoadMoreModule lets the list fetch further pages.
 */
package com.valmelor.qm_home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.qm_home.R
import com.valmelor.qm_home.bean.DataDetailBean

class DataLogAdapter : BaseQuickAdapter<DataDetailBean.Row, BaseViewHolder>(R.layout.item_list_data_detail), LoadMoreModule {
    /**
     * Type 0 is shown as a debit with a minus sign in white text. Any other type gets a plus in
     * bonus red. EXCHANGE_COUPON rows format speedNum with formatCouponNum, and all others use
     * formatNum.
     */
    override fun convert(holder: BaseViewHolder, item: DataDetailBean.Row) {
        holder
            .setText(R.id.tvTitle, item.kindStr)
            .setText(R.id.tvTime, item.createTime)
            .setText(R.id.tvPrice, (if (item.type == 0) "-" else "+") +
                    if (item.kind == "EXCHANGE_COUPON") UIHelper.formatCouponNum(item.speedNum) else UIHelper.formatNum(item.speedNum))
            .setTextColor(R.id.tvPrice, context.resources.getColor(if (item.type == 0) R.color.white else R.color.main_bonus_red))
    }
}
