/*
 * Glide bitmap target that ShareActivity.setData picks when header is any non-empty text other
 * than "null". It loads from header rather than the logo.
 */
package com.valmelor.mine.ui.share

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.valmelor.ad_base.utils.BitmapUtil
import com.valmelor.qm_mine.R
import com.valmelor.ad_base.utils.QrCodeUtil

class ScaledQrCodeTarget(
    private val qrContent: String,
    private val activity: ShareActivity
) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        // The bitmap is passed through BitmapUtil.scaleBitmap with 300 and 300 before QR creation,
        // unlike the other three targets, which pass the loaded bitmap unchanged.
        val scaledBitmap: Bitmap =
            BitmapUtil.scaleBitmap(resource, 300, 300)
        val qrcode: Bitmap = QrCodeUtil.createQRCode(this.qrContent, 400, 400, scaledBitmap)
        this.activity.findViewById<ImageView>(R.id.iv_qr).setImageBitmap(qrcode)
    }
}
