/*
 * Turns a list of strings into a NumberPicker's displayed values, indexed from 0, and reports
 * positions with their text to one listener. setDefault and the callbacks rely on the range that
 * setData sets.
 */
package com.valmelor.qm_company.widget.WheelView

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/** A wheel of the given items; the listener hears each item it turns to and the one it stops at. */
class WheelView(context: Context, attrs: AttributeSet?) : NumberPicker(context, attrs) {
    interface OnSelectListener {
        fun endSelect(index: Int, text: String?)

        fun selecting(index: Int, text: String?)
    }

    fun setData(data: ArrayList<String>?) {
        // A null or empty list becomes one blank item; otherwise, three items give maxValue 2.
        val items = data.orEmpty().ifEmpty { listOf("") }.toTypedArray()
        // Cleared before the range changes, so the old array isn't read against the new range.
        displayedValues = null
        minValue = 0
        maxValue = items.size - 1
        displayedValues = items
        // The wheel stops at both ends instead of wrapping around.
        wrapSelectorWheel = false
    }

    fun setDefault(index: Int) {
        value = index
    }

    fun setOnSelectListener(listener: OnSelectListener) {
        // Called on every step the wheel turns, with the new index and its text.
        setOnValueChangedListener { _, _, index -> listener.selecting(index, displayedValues[index]) }
        // endSelect fires when scrolling comes to rest, with the wheel's current value.
        setOnScrollListener { _, state -> if (state == OnScrollListener.SCROLL_STATE_IDLE) listener.endSelect(value, displayedValues[value]) }
    }
}
