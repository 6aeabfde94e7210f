/*
 * Binds each PaymentMethodBean to an item_pay_type row: Glide loads payIcon into the icon view,
 * payName fills the title, and the checked flag picks a checked or normal radio image. Selection
 * state is kept only in the beans, so a changed checked value shows once that row is bound again.
 */
package com.valmelor.ad_base.dialog

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.ad_base.R
import com.valmelor.ad_base.bean.PaymentMethodBean

class PaymentMethodAdapter :
    BaseQuickAdapter<PaymentMethodBean, BaseViewHolder>(R.layout.item_pay_type) {

    override fun convert(baseViewHolder: BaseViewHolder, payMethodBean: PaymentMethodBean) {
        // The logo is used both while loading and on failure, and RESOURCE caches the decoded
        // result on disk.
        val options = RequestOptions()
            .placeholder(R.mipmap.logo)
            .error(R.mipmap.logo)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        val icon = baseViewHolder.getView<ImageView>(R.id.icon)
        val textTitle = baseViewHolder.getView<TextView>(R.id.text_title)
        val checkFlag = baseViewHolder.getView<ImageView>(R.id.img_check_flag)
        Glide.with(context).load(payMethodBean.payIcon)
            .apply(options)
            .into(
                icon
            )
        textTitle.text = payMethodBean.payName
        // Both branches set the image because a recycled holder keeps the image from its previous
        // row.
        if (payMethodBean.checked) {
            checkFlag.setImageResource(R.mipmap.ic_radio_checked)
        } else {
            checkFlag.setImageResource(R.mipmap.ic_radio_normal)
        }
    }
}
