/*
 * Passes an image load, with its corner size, straight on to ImageLoader.load.
 */
package com.valmelor.mine.ui.myagency

import android.widget.ImageView
import com.valmelor.ad_base.image.ImageLoader

object GlideUtil {
    fun loadImage(imageView: ImageView, directUrl: String?, cornerSize: Int) = ImageLoader.load(imageView, directUrl, cornerSize)
}
