package com.valmelor.ad_base.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A TextView that shows one part of its text in another colour. */
class ColorFontTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    /** Shows text with the first occurrence of part in colour ("#RRGGBB"). */
    fun setTextStyle(text: String, part: String?, colour: String) {
        val start = if (part.isNullOrEmpty()) -1 else text.indexOf(part)
        this.text = SpannableString(text).apply {
            if (start >= 0) setSpan(ForegroundColorSpan(Color.parseColor(colour)), start, start + part!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
