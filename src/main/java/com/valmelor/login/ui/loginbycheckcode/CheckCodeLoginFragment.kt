/*
 * Code-login page. The code button checks the phone, asks the host's presenter for an SMS code and
 * starts a 30-second countdown on a main-thread handler. The login button checks the phone, the
 * code and the agreement box before calling codeLogin. Both calls reach the presenter by casting
 * the host activity to LoginContract.View. countDown, handler and countDownTask share the
 * countdown's state, and onDestroyView cancels the task.
 */
package com.valmelor.login.ui.loginbycheckcode

import android.os.Handler
import android.os.Looper
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.valmelor.login.ui.login.AgreementFragment
import com.valmelor.login.ui.login.LoginContract
import com.valmelor.qm_login.R
import kotlinx.android.synthetic.main.fragment_check_code_login.*

/**
 * 验证码登录
 */
class CheckCodeLoginFragment : AgreementFragment(), View.OnClickListener {

    override fun parseIntent() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_check_code_login
    }

    override fun initView() {
        btn_code.setOnClickListener(this)
        text_login.setOnClickListener(this)
    }

    override fun getData() {
    }

    override fun onClick(v: View?) {
        val phone = edit_phone.text.toString()
        if (v == btn_code) {
            if (phone.length != 11 || phone[0].toString() != "1") {
                ToastUtils.showShort(requireContext().resources.getString(R.string.hint_input_correct_phone))
                return
            }
            (activity as LoginContract.View).presenter.getLoginCheckCode(phone)
            btn_code.isEnabled = false
            // Resetting the count and removing pending ticks before posting restarts the countdown
            // from 30 and keeps no more than one chain of ticks running.
            countDown = 30
            handler.removeCallbacks(countDownTask)
            handler.post(countDownTask)
        } else if (v == text_login) {
            if (phone.length != 11 || phone[0].toString() != "1") {
                ToastUtils.showShort(requireContext().resources.getString(R.string.hint_input_correct_phone))
                return
            }
            val code = edit_check_code.text.toString()
            if (code.isEmpty()) {
                ToastUtils.showShort(requireContext().resources.getString(R.string.hint_input_check_code))
                return
            }
            // Checked last, so the agreement dialog appears only once the phone and code are
            // valid; its confirm only ticks the box, and the user must tap login again.
            if (!isChecked()) {
                showHintDialog()
                return
            }
            (activity as LoginContract.View).presenter.codeLogin(phone, code)
        }
    }

    private var countDown = 30
    private val handler = Handler(Looper.getMainLooper())

    // Shows "重新发送30s" down to "重新发送1s", one second apart, then enables btn_code again.
    private val countDownTask: Runnable = object : Runnable {
        override fun run() {
            if (countDown > 0) {
                btn_code.text = "重新发送${countDown}s"
                countDown--
                handler.postDelayed(this, 1000)
            } else {
                btn_code.isEnabled = true
                btn_code.text = requireContext().resources.getString(R.string.get_check_code)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops pending ticks so the task never touches btn_code after the view is gone.
        handler.removeCallbacks(countDownTask)
    }
}
