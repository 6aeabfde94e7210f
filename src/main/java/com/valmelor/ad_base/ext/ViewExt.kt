package com.valmelor.ad_base.ext

import android.content.Context
import android.graphics.Typeface
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valmelor.ad_base.R
import com.valmelor.ad_base.image.ImageLoader
import com.valmelor.ad_base.utils.UIHelper

/** Loads url into this view with corners rounded by radius dp, as ImageLoader does. */
fun ImageView.loadImage(url: String?, radius: Int) = ImageLoader.load(this, url, radius)

/** A user's portrait, round; the logo while it loads and when there is none. */
fun loadHead(view: ImageView, url: String?) {
    Glide.with(view).load(url).placeholder(R.mipmap.logo).error(R.mipmap.logo).circleCrop().into(view)
}

/** The app's number font, bold. */
fun setFontTypeBold(view: TextView, context: Context) {
    view.typeface = Typeface.create(UIHelper.getTypeface(context, "ttf/harmony.ttf"), Typeface.BOLD)
}
