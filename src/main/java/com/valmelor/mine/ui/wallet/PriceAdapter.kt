/*
 * Binds each withdraw amount to a cell. The amount is formatted through UIHelper into the
 * price_unit string, and the cell's selected state is set from the item so its layout can mark it.
 */
package com.valmelor.mine.ui.wallet

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.mine.entity.PriceMenuInfo
import com.valmelor.qm_mine.R

/** One withdraw amount per cell ("10元"), highlighted when selected. */
class PriceAdapter : BaseQuickAdapter<PriceMenuInfo, BaseViewHolder>(R.layout.item_withdraw_price) {
    override fun convert(holder: BaseViewHolder, item: PriceMenuInfo) {
        holder.getView<TextView>(R.id.text_price).apply {
            text = context.getString(R.string.price_unit, UIHelper.formatNumber(item.value.toString().toDoubleOrNull()))
            isSelected = item.selected
        }
    }
}
