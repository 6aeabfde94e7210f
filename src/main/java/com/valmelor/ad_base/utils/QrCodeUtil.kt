/*
 * Encodes text with ZXing into a bit matrix, paints it pixel by pixel into an ARGB bitmap, and
 * optionally draws a logo over the middle.
 */
package com.valmelor.ad_base.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object QrCodeUtil {
    /** A black-on-white QR code of content, width×height, with logo (if any) a fifth as wide in the centre. */
    fun createQRCode(content: String, width: Int, height: Int, logo: Bitmap?): Bitmap {
        // Error correction level H is the highest, which the logo-covered centre needs. The margin
        // is one module of quiet zone.
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H, EncodeHintType.MARGIN to 1)
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        // Pixels are in row-major order: index 450 in a 200-wide code is x 50, y 2.
        val pixels = IntArray(width * height) { if (matrix.get(it % width, it / width)) Color.BLACK else Color.WHITE }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        if (logo != null) {
            val w = width / 5f
            // The height keeps the logo's aspect ratio. In a 200×200 code, a 100×50 logo becomes
            // 40×20, drawn at (80,90)-(120,110).
            val h = w * logo.height / logo.width
            Canvas(bitmap).drawBitmap(logo, null, RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), null)
        }
        return bitmap
    }
}
