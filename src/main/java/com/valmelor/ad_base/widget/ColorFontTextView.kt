package com.valmelor.ad_base.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text with one part (its first occurrence) in another colour. */
class ColorFontTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setTextStyle(content: String, highlight: String, color: String) {
        val text = SpannableString(content)
        val start = content.indexOf(highlight)
        if (highlight.isNotEmpty() && start >= 0) {
            text.setSpan(ForegroundColorSpan(Color.parseColor(color)), start, start + highlight.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        setText(text)
    }
}
