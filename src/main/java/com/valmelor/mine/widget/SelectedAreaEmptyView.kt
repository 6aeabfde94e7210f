package com.valmelor.mine.widget

import android.content.Context
import android.widget.TextView
import com.valmelor.qm_mine.R

/** What the picked-path row shows before an area is picked. */
class SelectedAreaEmptyView(context: Context) : TextView(context) {
    init {
        setText(R.string.hint_select_area)
        setTextColor(context.resources.getColor(R.color.text_grey))
    }
}
