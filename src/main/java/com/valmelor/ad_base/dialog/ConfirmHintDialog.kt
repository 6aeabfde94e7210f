/*
 * Builds the dialog's views in code. The setters store the title, hint, texts and flags in fields,
 * and onCreateDialog reads them only once, so they must be set before the dialog is created. The
 * layout is a white vertical column holding an optional title row, the hint and a row of buttons.
 */
package com.valmelor.ad_base.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/** A hint with a confirm button and, unless hidden, a cancel button; confirming closes it and tells the listener. */
class ConfirmHintDialog : DialogFragment() {
    interface OnConfirmClickListener {
        fun onConfirmClick()
    }

    private var title: CharSequence? = null
    private var hint: String? = null
    private var confirmText = "确定"
    private var hideCancel = false
    private var showHeadBg = false
    private var listener: OnConfirmClickListener? = null

    fun setTitle(title: CharSequence?) { this.title = title }
    fun setHintString(hint: String?) { this.hint = hint }
    fun setConfirmText(text: String) { confirmText = text }
    fun setHideCancelMenu(hide: Boolean) { hideCancel = hide }
    fun setShowHeadBg(show: Boolean) { showHeadBg = show }
    fun setOnConfirmClickListener(listener: OnConfirmClickListener?) { this.listener = listener }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        val pad = (16 * ctx.resources.displayMetrics.density).toInt()
        // Every text row shares this styling: centred, with 16 dp of padding, which is 32 px at
        // density 2.0.
        fun text(s: CharSequence?, color: Int) = TextView(ctx).apply {
            text = s
            setTextColor(color)
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
        }
        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(Color.WHITE) }
        // There is no title row when title is null; showHeadBg only tints that row, so it has no
        // effect without one.
        if (title != null) root.addView(text(title, Color.BLACK).apply { if (showHeadBg) setBackgroundColor(0xFFE3F0FF.toInt()) })
        root.addView(text(hint, 0xFF333333.toInt()))
        val buttons = LinearLayout(ctx)
        // Width 0 with weight 1 splits the row evenly between the buttons; when cancel is hidden,
        // the confirm button fills the row. Cancel only closes the dialog and does not tell the
        // listener.
        if (!hideCancel) buttons.addView(text("取消", 0xFF666666.toInt()).apply { setOnClickListener { dismiss() } }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(text(confirmText, 0xFF1272EC.toInt()).apply {
            setOnClickListener { dismiss(); listener?.onConfirmClick() }
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(buttons)
        return Dialog(ctx).apply { setContentView(root) }
    }
}
