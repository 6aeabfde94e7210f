/*
 * Converts dp to px with rounding: at density 2.75, 10 dp gives 27.5 + 0.5, which is 28 px.
 */
package com.valmelor.ad_base.utils

import android.content.Context

object DensityUtil {
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    fun dip2px(context: Context, dp: Float): Int = dp2px(context, dp)
}
