package com.valmelor.qm_company.filter

import android.text.InputFilter
import android.text.Spanned

/** Lets through only an amount with at most intDigits digits before the point and decimals after it. */
open class DecimalInputFilter(decimals: Int, intDigits: Int = 9) : InputFilter {
    private val amount = Regex("\\d{0,$intDigits}(\\.\\d{0,$decimals})?")

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? =
        if (amount.matches(dest.replaceRange(dstart, dend, source.subSequence(start, end)))) null else ""
}
