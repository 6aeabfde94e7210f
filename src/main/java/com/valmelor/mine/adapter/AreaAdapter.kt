package com.valmelor.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.mine.entity.AreaBean
import com.valmelor.qm_mine.R

/** The areas of one level in a grid; a claimed area is greyed (activated), the picked one marked (selected). */
class AreaAdapter(data: List<AreaBean>) : BaseQuickAdapter<AreaBean, BaseViewHolder>(R.layout.item_area, data.toMutableList()) {
    private var selected = -1

    fun setSelect(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    override fun setNewInstance(list: MutableList<AreaBean>?) {
        selected = -1
        super.setNewInstance(list)
    }

    override fun convert(holder: BaseViewHolder, item: AreaBean) {
        holder.setText(R.id.text_area, item.name)
        holder.itemView.isSelected = holder.layoutPosition == selected
        holder.itemView.isActivated = item.whetherReceive == 1
    }
}
