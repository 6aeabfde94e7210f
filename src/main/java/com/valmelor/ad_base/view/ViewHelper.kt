/*
 * Applies the bundled asset font, which UIHelper caches so the file is loaded once.
 */
package com.valmelor.ad_base.view

import android.content.Context
import android.widget.TextView
import com.valmelor.ad_base.utils.UIHelper

object ViewHelper {
    /** The app's number font. */
    fun applyFont(view: TextView, context: Context) {
        view.typeface = UIHelper.getTypeface(context, "ttf/harmony.ttf")
    }
}
