package com.valmelor.ad_base.ext

import android.widget.ImageView
import com.valmelor.ad_base.image.ImageLoader

/** Loads url into this view with corners rounded by radius dp, as ImageLoader does. */
fun ImageView.loadImage(url: String?, radius: Int) = ImageLoader.load(this, url, radius)
