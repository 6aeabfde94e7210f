/*
 * Binds each bonus log row to the item layout, with the title, enterprise and time as plain text.
 * It shows the amount with a sign and colour taken from the change in balance.
 */
package com.valmelor.qm_company.ui.bonus

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.qm_company.R
import com.valmelor.qm_company.bean.BonusDetailBean

/**
 * Implementing LoadMoreModule gives the adapter the loadMoreModule that the activity configures
 * for paging.
 */
class BonusDetailAdapter( ) : BaseQuickAdapter<BonusDetailBean.Row, BaseViewHolder>(R.layout.item_list_bonus_detail, null) , LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: BonusDetailBean.Row) {
        holder.setText(R.id.tvTitle, item.description)
            .setText(R.id.tvName, item.enterpriseName)
            .setText(R.id.tvTime, item.createTime)

        val tvMoney = holder.getView<TextView>(R.id.tvMoney)
        // The sign comes from the after-minus-before balance. For example, after 150 and before
        // 100 shows "+" in red, while a zero or negative change shows "-" in blue. Both balances
        // must be non-null here.
        if (item.afterCounpon!! - item.beforeCoupon!! > 0)
        {
            tvMoney.text = ("+" + UIHelper.formatMoney(item.coupon))
            tvMoney.setTextColor(Color.parseColor("#FD4753"))
        } else {
            tvMoney.text = ("-" + UIHelper.formatMoney(item.coupon))
            tvMoney.setTextColor(Color.parseColor("#1272EC"))
        }
    }

}
