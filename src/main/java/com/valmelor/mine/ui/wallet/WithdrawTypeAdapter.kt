/*
 * Binds each PaymentMethodBean to one row of item_withdraw_type, showing the method's icon, its
 * name and a checked or unchecked flag image. The adapter only reads item.checked, so whatever
 * code changes that flag has to refresh the row before the new mark appears.
 */
package com.valmelor.mine.ui.wallet

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.ad_base.bean.PaymentMethodBean
import com.valmelor.qm_mine.R

class WithdrawTypeAdapter : BaseQuickAdapter<PaymentMethodBean, BaseViewHolder>(R.layout.item_withdraw_type) {
    override fun convert(holder: BaseViewHolder, item: PaymentMethodBean) {
        val imgLogo = holder.getView<ImageView>(R.id.img_logo)
        val imgCheckFlag = holder.getView<ImageView>(R.id.img_check_flag)
        val textType = holder.getView<TextView>(R.id.text_type)

        // The bundled logo shows while the icon loads and if loading fails, and RESOURCE caching
        // stores the decoded image on disk rather than the raw download.
        Glide.with(context).load(item.payIcon).apply(RequestOptions().placeholder(com.valmelor.ad_base.R.mipmap.logo).error(com.valmelor.ad_base.R.mipmap.logo).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(imgLogo)

        textType.text = item.payName

        // Both branches set an image because rows are recycled, so dropping the else would leave a
        // previous item's checked mark on an unchecked row.
        if (item.checked) {
            imgCheckFlag.setImageResource(R.mipmap.ic_withdraw_checked)
        } else {
            imgCheckFlag.setImageResource(R.mipmap.ic_withdraw_normal)
        }
    }
}
