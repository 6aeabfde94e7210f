/*
 * Password-login page. It toggles the password's visibility, passes forget-password taps to a
 * listener set by the host, and checks the phone, the password format and the agreement box before
 * calling passwordLogin on the host activity's presenter. isShowPassword holds the visibility, and
 * refreshPasswordState applies it to the field and the icon.
 */
package com.valmelor.login.ui.loginbypassowrd

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.valmelor.login.ui.login.AgreementFragment
import com.valmelor.login.ui.login.LoginContract
import com.valmelor.qm_login.R
import kotlinx.android.synthetic.main.fragment_password_login.*

/**
 * 账号密码登录
 */
class PasswordLoginFragment : AgreementFragment(), View.OnClickListener {
    // Null until setOnForgetButtonClickListener is called; until then forget-password taps do
    // nothing.
    private var listener: OnForgetButtonClickListener? = null

    /**
     * 是否显示密码
     */
    private var isShowPassword = false

    override fun parseIntent() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_password_login
    }

    override fun initView() {
        img_password_state.setOnClickListener(this)
        text_forget_password.setOnClickListener(this)
        text_login.setOnClickListener(this)
    }

    override fun getData() {
    }

    override fun onClick(v: View?) {
        if (v == img_password_state) {
            isShowPassword = !isShowPassword
            refreshPasswordState()
        } else if (v == text_forget_password) {
            listener?.onForgetButtonClick()
        } else if (v == text_login) {
            val phone = edit_phone.text.toString()
            val password = edit_password.text.toString()
            if (phone.length != 11 || phone[0].toString() != "1") {
                ToastUtils.showShort(requireContext().resources.getString(R.string.hint_input_correct_phone))
                return
            }
            // The password must be 8 to 12 letters or digits and may not be all digits or all
            // letters: "abcd1234" passes, while "12345678" and "abcdefgh" fail.
            if (!RegexUtils.isMatch("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,12}$", password)) {
                ToastUtils.showShort(requireContext().resources.getString(R.string.hint_password_format))
                return
            }
            // The login only goes out once the agreement is ticked; the dialog's confirm ticks it.
            if (!isChecked()) {
                showHintDialog()
                return
            }
            (activity as LoginContract.View).presenter.passwordLogin(phone, password)
        }
    }

    private fun refreshPasswordState() {
        if (isShowPassword) {
            edit_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            img_password_state.setImageResource(R.mipmap.ic_show_psd)
        } else {
            edit_password.transformationMethod = PasswordTransformationMethod.getInstance()
            img_password_state.setImageResource(R.mipmap.ic_hide_psd)
        }
        // Puts the cursor after the last character once the transformation changes.
        edit_password.setSelection(edit_password.text.length)
    }

    fun setOnForgetButtonClickListener(listener: OnForgetButtonClickListener) {
        this.listener = listener
    }

    interface OnForgetButtonClickListener {
        fun onForgetButtonClick()
    }
}
