/*
 * Glide bitmap target that ShareActivity.setData picks when header holds the exact text "null". It
 * builds a QR image from qrContent and the loaded logo bitmap, then puts it in the activity's
 * iv_qr view.
 */
package com.valmelor.mine.ui.share

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.valmelor.qm_mine.R
import com.valmelor.ad_base.utils.QrCodeUtil

class PlainQrCodeTarget(
    private val qrContent: String,
    private val activity: ShareActivity
) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        val qrcode: Bitmap = QrCodeUtil.createQRCode(this.qrContent, 400, 400, resource)
        this.activity.findViewById<ImageView>(R.id.iv_qr).setImageBitmap(qrcode)
    }

}
