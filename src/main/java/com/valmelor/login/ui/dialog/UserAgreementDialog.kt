/*
 * Builds a modal dialog whose hint text carries two clickable link spans, with cancel and confirm
 * buttons below it. Construction inflates the layout, wires each button to run its optional
 * listener and then dismiss, and installs span text built from a string resource. Listeners are
 * read at click time, so setting them any time before a click is enough. onStart sizes the window
 * to wrap its content and centres it each time the dialog starts.
 */
package com.valmelor.login.ui.dialog

import android.app.Dialog
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.valmelor.qm_login.R

/**
 * 用户协议自定义对话框
 */
class UserAgreementDialog(val mContext: Context) : Dialog(mContext, R.style.DialogTheme) {

    /**
     * Found once in initView; each stays null if the inflated layout lacks its id, and every later
     * use checks for that.
     */
    var mTextCancel: TextView? = null
    var mTextConfirm: TextView? = null
    var mTextHint: TextView? = null

    var hintString: String? = ""
    var cancelText: String? = "取消"
    var confirmText: String? = "确定"
    var title: String? = ""
    var hideCancelMenu = false

    /**
     * Optional; when null, the matching button still dismisses the dialog.
     */
    private var cancelClickListener: OnCancelClickListener? = null
    private var confirmClickListener: OnConfirmClickListener? = null

    fun getHintTextView(): TextView? {
        return mTextHint
    }

    /**
     * Runs after the property initializers above, so the listener fields already exist as null
     * when the click handlers are attached.
     */
    init {
        initView()
    }

    private fun initView() {
        val view = View.inflate(mContext, R.layout.dialog_user_agreement, null) //加载布局
        // With the next line, the user can close the dialog only through the two buttons.
        setCanceledOnTouchOutside(false) //设置点击Dialog以外不关闭Dialog
        setCancelable(false) //禁止响应返回键
        setContentView(view)

        //初始化界面数据
        mTextCancel = view.findViewById(R.id.cancel_text)
        mTextConfirm = view.findViewById(R.id.confirm_text)
        mTextHint = view.findViewById(R.id.text_hint)

        // 取消回调
        if (mTextCancel != null) {
            // The listener runs before dismiss, so it still sees the dialog showing.
            mTextCancel!!.setOnClickListener { v ->
                if (cancelClickListener != null) {
                    cancelClickListener!!.onCancelClick()
                }
                dismiss()
            }
        }

        // 确定回调
        if (mTextConfirm != null) {
            mTextConfirm!!.setOnClickListener { v ->
                if (confirmClickListener != null) {
                    confirmClickListener!!.onConfirmClick()
                }
                dismiss()
            }
        }

        // Callers can replace this text later through setHintTextSpannableString or the view from
        // getHintTextView.
        setHintTextSpannableString(buildSpanString())
    }

    /**
     * Returns null when the resource string is empty, and setHintTextSpannableString then leaves
     * the view untouched. Each span starts at the first match of its unit string and ends one past
     * it: a unit of length 4 found at index 10 covers 10 to 14, exclusive at both ends so text
     * inserted at an edge is not absorbed.
     */
    private fun buildSpanString(): SpannableString? {
        val sourceStr = mContext.resources.getString(R.string.hint_login_bottom_3)
        var spcTxt: SpannableString? = null
        if (sourceStr.length > 0) {
            spcTxt = SpannableString(sourceStr)
            spcTxt.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) { //显示用户协议
                    // Opens the shared web page route via ARouter, passing the page address and a
                    // localized title as extras.
                    ARouter.getInstance().build("/base/web")
                        .withString(
                            "url",
                            "http://static.app.example/sqh5/new_share/dist/index.html#/agreement"
                        )
                        .withString("title", mContext.resources.getString(R.string.user_agreement))
                        .navigation()
                }

                // Called whenever the span is drawn, replacing the default link colour and forcing
                // an underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = mContext.resources.getColor(R.color.login_text_3)
                    ds.isUnderlineText = true
                }
            }, sourceStr.indexOf(
                mContext.resources.getString(R.string.user_agreement_unit),
                0,
                false
            ),
                sourceStr.indexOf(
                    mContext.resources.getString(R.string.user_agreement_unit),
                    0,
                    false
                ) + mContext.resources.getString(R.string.user_agreement_unit).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Same pattern as the first span, matched on the privacy policy unit string.
            spcTxt.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) { //显示隐私政策
                    ARouter.getInstance().build("/base/web")
                        .withString(
                            "url", "http://static.app.example/sqh5/new_share/dist/index.html#/privacyAgreement"
                        )
                        .withString("title", mContext.resources.getString(R.string.privacy_policy))
                        .navigation()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = mContext.resources.getColor(R.color.login_text_3)
                    ds.isUnderlineText = true
                }
            }, sourceStr.indexOf(
                mContext.resources.getString(R.string.privacy_policy_unit),
                0,
                false
            ),
                sourceStr.indexOf(
                    mContext.resources.getString(R.string.privacy_policy_unit),
                    0,
                    false
                ) + mContext.resources.getString(R.string.privacy_policy_unit).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        }
        return spcTxt
    }

    override fun onStart() {
        super.onStart()
        // Assigning the attributes back below makes the window apply the changed size and gravity.
        val attributes = window!!.attributes
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.gravity = Gravity.CENTER
        getWindow()!!.attributes = attributes
    }

    /**
     * 设置取消点击监听
     *
     */
    fun setOnCancelClickListener(cancelClickListener: OnCancelClickListener) {
        this.cancelClickListener = cancelClickListener
    }

    /**
     * 设置确定点击监听
     *
     */
    fun setOnConfirmClickListener(confirmClickListener: OnConfirmClickListener) {
        this.confirmClickListener = confirmClickListener
    }

    //设置提示字符串，可以是带超链接等格式
    fun setHintTextSpannableString(spannableString: SpannableString?) {
        // LinkMovementMethod is what delivers taps to the ClickableSpan onClick methods; without
        // it the links render but do nothing.
        if (spannableString != null) {
            if (mTextHint != null) {
                mTextHint!!.movementMethod = LinkMovementMethod.getInstance()
            }
            if (mTextHint != null) {
                mTextHint!!.setText(spannableString)
            }
            if (mTextHint != null) {
                mTextHint!!.invalidate()
            }
        }
    }

    /**
     * Called before the dialog dismisses itself.
     */
    interface OnCancelClickListener {
        fun onCancelClick()
    }


    /**
     * Called before the dialog dismisses itself, just like the cancel callback.
     */
    interface OnConfirmClickListener {
        fun onConfirmClick()
    }
}
