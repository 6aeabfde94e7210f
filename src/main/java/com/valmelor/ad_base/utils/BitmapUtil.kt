/*
 * Resizes to exactly width×height with filtering, ignoring the aspect ratio.
 */
package com.valmelor.ad_base.utils

import android.graphics.Bitmap

object BitmapUtil {
    fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
}
