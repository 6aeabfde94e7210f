package com.valmelor.ad_base.image

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.valmelor.ad_base.R
import com.valmelor.ad_base.utils.DensityUtil

object ImageLoader {
    /** Loads url into view with corners rounded by radius dp; the logo shows while it loads and when it fails. */
    fun load(view: ImageView, url: String?, radius: Int) {
        Glide.with(view).load(url).placeholder(R.mipmap.logo).error(R.mipmap.logo)
            .transform(CenterCrop(), RoundedCorners(DensityUtil.dp2px(view.context, radius.toFloat()).coerceAtLeast(1)))
            .into(view)
    }
}
