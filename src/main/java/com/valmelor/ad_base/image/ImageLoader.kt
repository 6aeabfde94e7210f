package com.valmelor.ad_base.image

import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

object ImageLoader {
    /** Loads url into the view, cropped, with corners of radius dp. */
    fun load(imageView: ImageView, url: String?, radius: Int) {
        Glide.with(imageView).load(url).transform(CenterCrop(), RoundedCorners(ConvertUtils.dp2px(radius.toFloat()))).into(imageView)
    }
}
