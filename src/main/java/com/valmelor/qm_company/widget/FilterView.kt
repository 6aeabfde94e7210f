package com.valmelor.qm_company.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.valmelor.qm_company.R

/**
 * A row of sort tabs. The list starts sorted by the first tab, ascending; tapping a tab sorts by it, tapping it again
 * turns the order round. Each change tells the listener every tab's value.
 */
class FilterView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var tabs = arrayOf<String>()
    private var data = arrayOf<Int>()
    private var listener: FilterListener? = null

    fun setTab(tabs: Array<String>) {
        this.tabs = tabs
        data = Array(tabs.size) { if (it == 0) 1 else 0 }
        removeAllViews()
        for (i in tabs.indices) {
            addView(TextView(context).apply {
                gravity = Gravity.CENTER
                setPadding(0, 24, 0, 24)
                setOnClickListener { select(i) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        show()
    }

    fun setFilterListener(listener: FilterListener) {
        this.listener = listener
    }

    private fun select(tab: Int) {
        data = Array(tabs.size) { if (it != tab) 0 else if (data[tab] == 1) 2 else 1 }
        show()
        listener?.onFilterChanged(data)
    }

    private fun show() {
        for (i in tabs.indices) (getChildAt(i) as TextView).apply {
            text = tabs[i] + arrayOf("", " ↑", " ↓")[data[i]]
            setTextColor(resources.getColor(if (data[i] == 0) R.color.text_dark else R.color.main_blue))
        }
    }
}
