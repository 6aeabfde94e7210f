/*
 * Binds each goods row: Glide loads the picture into the item's image view, and the name, the
 * price formatted by UIHelper.formatAmount and the exchanged count fill its three text views.
 */
package com.valmelor.qm_convert.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.qm_convert.R
import com.valmelor.qm_convert.bean.GoodsBean

/** The goods on offer: picture, name, price and how many were exchanged. */
class GoodsListAdapter : BaseQuickAdapter<GoodsBean, BaseViewHolder>(R.layout.item_list_goods) {
    override fun convert(holder: BaseViewHolder, item: GoodsBean) {
        Glide.with(context).load(item.image).into(holder.getView<ImageView>(R.id.iv_goods))
        // The exchanged count is placed inside a fixed phrase, so a null num shows as the text
        // null.
        holder.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_price, UIHelper.formatAmount(item.quantity))
            .setText(R.id.tv_sale_count, "已兑换${item.num}份")
    }
}
