/*
 * Binds each exchange-record row of a paged list, putting the name, the price formatted by
 * UIHelper.formatPrice and the creation time into three text views. It implements LoadMoreModule,
 * which adds BaseQuickAdapter's load-more support, and it starts with the list passed to its
 * constructor.
 */
package com.valmelor.qm_convert.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.qm_convert.R
import com.valmelor.qm_convert.bean.ConvertRecordBean

/** The user's exchange records: goods, price and time, paged. */
class RecordListAdapter(data: MutableList<ConvertRecordBean.RowsDTO>) :
    BaseQuickAdapter<ConvertRecordBean.RowsDTO, BaseViewHolder>(R.layout.item_list_record, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: ConvertRecordBean.RowsDTO) {
        holder.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_price, UIHelper.formatPrice(item.quantity))
            .setText(R.id.tv_time, "${item.createTime} 兑换")
    }
}
