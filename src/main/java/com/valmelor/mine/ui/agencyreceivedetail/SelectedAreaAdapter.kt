/*
 * Shows each picked area as a chip labelled with its name.
 */
package com.valmelor.mine.ui.agencyreceivedetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.mine.entity.SelectedAreaInfo
import com.valmelor.qm_mine.R

/** The picked path, one chip an area. */
class SelectedAreaAdapter : BaseQuickAdapter<SelectedAreaInfo, BaseViewHolder>(R.layout.item_selected_area) {
    override fun convert(holder: BaseViewHolder, item: SelectedAreaInfo) {
        // Only the name is shown; id and grade stay in the item for whoever reads the data.
        holder.setText(R.id.text_area, item.name)
    }
}
