package com.valmelor.auth.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valmelor.qm_auth.R

/** The steps of real-name certification across the top of its screens: filling in, then the result. */
class CertificationHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    enum class StateType(val state: Int) {
        INPUT(0),
        SUCCESS(1)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_certification_header, this, true)
    }

    /** Shows the steps that state (a StateType's state) has reached in the done colour. */
    fun setState(state: Int, context: Context) {
        val steps = listOf(R.id.text_step_input, R.id.text_step_result)
        steps.forEachIndexed { i, id ->
            findViewById<TextView>(id).setTextColor(ContextCompat.getColor(context, if (i <= state) R.color.auth_step_done else R.color.auth_step_todo))
        }
    }
}
