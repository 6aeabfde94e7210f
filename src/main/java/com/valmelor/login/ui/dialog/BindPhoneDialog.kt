/*
 * Binds a phone to an account after a WeChat login. It checks the phone's format before asking
 * BindPresenter for a code or a bind, and the presenter reads the phone and code back through
 * getInputPhone and getInputCode. When the presenter calls bindSuccess, the dialog closes and then
 * tells the listener set with setOnBindSuccessListener.
 */
package com.valmelor.login.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.valmelor.qm_login.R
import login.ui.dialog.BindContract
import login.ui.dialog.BindPresenter

/**
 * 微信登录后绑定手机号
 */
class BindPhoneDialog(
    val mActivity: Activity,
    val openId: String,
    val portrait: String,
    val username: String
) : Dialog(mActivity, R.style.DialogTheme), BindContract.View {
    override var presenter: BindContract.Presenter = BindPresenter(this)
    private var bindSuccessListener: OnBindSuccessListener? = null

    private val mEditPhone: EditText
    private val mEditCode: EditText

    init {
        val view = View.inflate(mActivity, R.layout.dialog_bind_phone, null)
        setContentView(view)
        mEditPhone = view.findViewById(R.id.edit_bind_phone)
        mEditCode = view.findViewById(R.id.edit_bind_code)
        view.findViewById<TextView>(R.id.btn_bind_code).setOnClickListener {
            if (!checkPhone()) return@setOnClickListener
            presenter.getCheckCode()
        }
        view.findViewById<TextView>(R.id.text_bind).setOnClickListener {
            if (!checkPhone()) return@setOnClickListener
            if (getInputCode().isEmpty()) {
                ToastUtils.showShort(mActivity.resources.getString(R.string.hint_input_check_code))
                return@setOnClickListener
            }
            // The phone and code are not passed here; the presenter reads them from this view.
            presenter.bind(openId, portrait, username)
        }
    }

    private fun checkPhone(): Boolean {
        // An empty input fails on length before getInputPhone()[0] is read, so the index never
        // throws.
        if (getInputPhone().length != 11 || getInputPhone()[0].toString() != "1") {
            ToastUtils.showShort(mActivity.resources.getString(R.string.hint_input_correct_phone))
            return false
        }
        return true
    }

    override fun bindSuccess() {
        // The dialog is dismissed before the listener runs, so the listener always sees it closed.
        dismiss()
        bindSuccessListener?.onBindSuccess()
    }

    override fun getInputPhone(): String {
        return mEditPhone.text.toString()
    }

    override fun getInputCode(): String {
        return mEditCode.text.toString()
    }

    fun setOnBindSuccessListener(listener: OnBindSuccessListener) {
        this.bindSuccessListener = listener
    }

    interface OnBindSuccessListener {
        fun onBindSuccess()
    }
}
