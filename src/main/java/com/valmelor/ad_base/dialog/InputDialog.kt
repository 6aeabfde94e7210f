/*
 * Shows a centered one-line input dialog whose title, hint and buttons depend on whether inputType
 * matches an InputType value, and passes text that passes validation to an OnInputConfirmListener.
 * The caller registers the listener with setOnInputConfirmListener before confirm is tapped.
 * onCreateView removes the title and background, onStart sizes and centers the window, and
 * onViewCreated sets up the cancel, confirm and close actions. show checks whether the instance is
 * already added before showing it.
 */
package com.valmelor.ad_base.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.valmelor.ad_base.R

/**
 * inputType is compared with InputType.value, so any value other than 0 or 1 keeps the layout's
 * own title, hint and buttons.
 */
class InputDialog(val inputType: Int) : DialogFragment() {

    interface OnInputConfirmListener {
        fun onConfirm(input: String?)
    }

    enum class InputType(val value: Int) {
        //修改昵称
        NICK_NAME(0),

        //绑定邀请码
        INVITE_CODE(1),
    }

    /**
     * Stays null until setOnInputConfirmListener is called, and while it is null, tapping confirm
     * does nothing, not even validation.
     */
    private var confirmListener: OnInputConfirmListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A window feature has to be requested before the dialog gets its content, so it is
        // requested here, before the view is returned.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background means only the inflated layout is drawn.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return LayoutInflater.from(context)
            .inflate(R.layout.dialog_input, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart, once the dialog window exists, so the window wraps the layout and
        // sits centered.
        val dialogWindow: Window = dialog!!.window!!
        val lp = dialogWindow.attributes
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        //显示在中间
        lp.gravity = Gravity.CENTER
        dialogWindow.attributes = lp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (inputType == InputType.NICK_NAME.value) {
            requireView().findViewById<TextView>(R.id.text_title).text =
                requireContext().resources.getString(R.string.modify_nick)
            requireView().findViewById<EditText>(R.id.edit_input).hint =
                requireContext().resources.getString(R.string.hint_input_nick)
        } else if (inputType == InputType.INVITE_CODE.value) {
            requireView().findViewById<TextView>(R.id.text_title)!!.text =
                requireContext().resources.getString(R.string.bind_invite_user)
            requireView().findViewById<EditText>(R.id.edit_input)!!.hint =
                requireContext().resources.getString(R.string.hint_input_invite_code)
            // In invite-code mode the cancel button is hidden, which leaves confirm and the close
            // image as the ways to leave.
            requireView().findViewById<TextView>(R.id.text_cancel).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.text_confirm).text =
                requireContext().resources.getString(R.string.bind_now)
        }
        requireView().findViewById<EditText>(R.id.edit_input)?.requestFocus()
        requireView().findViewById<TextView>(R.id.text_cancel).setOnClickListener {
            requireView().findViewById<EditText>(R.id.edit_input).apply {
                clearFocus()
                KeyboardUtils.hideSoftInput(this)
            }
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.text_confirm)?.setOnClickListener {
            val input = requireView().findViewById<EditText>(R.id.edit_input).text.toString()
            // Empty input is ignored without a toast.
            if (input.isEmpty()) {
                return@setOnClickListener
            }
            if (confirmListener != null) {
                //输入长度 1-12
                if (!RegexUtils.isMatch("^[\\d\\w\\u4e00-\\u9fa5]{1,12}(?<!_)$", input)) {
                    ToastUtils.showShort("输入字符格式不正确")
                    return@setOnClickListener
                }
                requireView().findViewById<EditText>(R.id.edit_input).apply {
                    clearFocus()
                    KeyboardUtils.hideSoftInput(this)
                }
                // The keyboard is hidden before the listener is called, and the listener receives
                // the field's text as it is now.
                confirmListener!!.onConfirm(requireView().findViewById<EditText>(R.id.edit_input).text.toString())
                // Only nickname mode dismisses itself, and in invite-code mode the dialog stays
                // open until the caller closes it.
                if (inputType == InputType.NICK_NAME.value) {
                    dismiss()
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener {
            dismiss()
        }
    }

    fun setOnInputConfirmListener(listener: OnInputConfirmListener?) {
        this.confirmListener = listener
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // An empty transaction plus executePendingTransactions runs any queued transactions,
            // so isAdded also reflects a pending add and the same instance is not added twice.
            @SuppressLint("RestrictedApi") val ft: FragmentTransaction = manager.beginTransaction()
            ft.commitAllowingStateLoss()
            manager.executePendingTransactions()
            if (this.isAdded) {
                return
            }
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
