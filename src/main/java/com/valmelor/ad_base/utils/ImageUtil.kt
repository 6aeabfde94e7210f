/*
 * Turns Base64 text into a Bitmap, and writes a Bitmap as a PNG file in app-specific external
 * storage.
 */
package com.valmelor.ad_base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import java.io.File

object ImageUtil {
    fun base64ToBitmap(base64: String): Bitmap {
        val bytes = Base64.decode(base64)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /** Saves the picture as NAME.png under the app's Pictures folder. */
    fun saveBitmap(bitmap: Bitmap, name: String, context: Context): Boolean {
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "$name.png")
        // PNG ignores the quality value. The result is compress's success flag, and use closes the
        // stream even when compress throws.
        return file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
