/*
 * Drives a password-reset form: it checks the phone, verification code and two password fields as
 * the user types, and checks them again when the confirm button is tapped. Tapping the code button
 * validates the phone, saves it, then shows a captcha dialog. Passing the captcha asks the
 * presenter for a code and starts a countdown from 30, run by the handler, that keeps the button
 * disabled. The presenter is built with this fragment as its view, and the fragment exposes the
 * field contents through the getInput methods. A successful reset shows a toast and is passed on
 * to the optional listener.
 */
package com.valmelor.login.ui.forgetpassword

import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.luozm.captcha.Captcha
import com.valmelor.ad_base.base.BaseFragment
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.ad_base.utils.DensityUtil
import com.valmelor.qm_login.R
import kotlinx.android.synthetic.main.fragment_forget_password.*
import login.ui.forgetpassword.ForgetPasswordContract
import login.ui.forgetpassword.ForgetPasswordPresenter

class ForgetPasswordFragment : BaseFragment(), View.OnClickListener, ForgetPasswordContract.View {
    /**
     * Created with this fragment as its view, so it exists as soon as the fragment is constructed.
     */
    override var presenter: ForgetPasswordContract.Presenter = ForgetPasswordPresenter(this)
    /**
     * Receives the success callback; it stays null unless setOnForgetPasswordListener is called.
     */
    private var listener: OnForgetPasswordListener? = null

    /**
     * 是否显示密码
     */
    private var isShowPassword = false

    /**
     * 重复输入的时候是否显示密码
     */
    private var isShowPasswordAgain = false

    override fun parseIntent() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_forget_password
    }

    /**
     * Wires the click targets to onClick and attaches one watcher per input. On every change, each
     * watcher toggles the clear icon and the inline error hint.
     */
    override fun initView() {
        img_del_password.setOnClickListener(this)
        img_del_password_again.setOnClickListener(this)
        img_password_state_again.setOnClickListener(this)
        img_password_state.setOnClickListener(this)
        // The action button in the shared layout is relabelled to the confirm text; its clicks
        // lead to the full validation in onClick.
        text_login.text = requireContext().resources.getString(R.string.confirm);
        text_login.setOnClickListener(this)
        btn_code.setOnClickListener(this)

        edit_phone?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty input hides both the clear icon and the hint, so a cleared field shows no
                // error.
                if (s?.length == 0) {
                    img_del_phone.visibility = View.GONE
                    text_hint_input_phone.visibility = View.INVISIBLE
                    return
                }
                // A length from 1 to 11 shows the clear icon, and the hint appears only while the
                // text is not an exact mobile number per RegexUtils. Longer text leaves the views
                // as they were.
                if (s?.length in 1..11) {
                    img_del_phone.visibility = View.VISIBLE
                    if (RegexUtils.isMobileExact(s.toString())) {
                        text_hint_input_phone.visibility = View.INVISIBLE
                    } else {
                        text_hint_input_phone.visibility = View.VISIBLE
                        text_hint_input_phone.text =
                            requireContext().resources.getString(R.string.hint_input_correct_phone)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        edit_check_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Lengths 1 to 8 hide the hint; an empty field, or one longer than 8 characters,
                // shows the prompt to enter the code.
                if (s?.length in 1..8) {
                    text_hint_input_code?.visibility = View.INVISIBLE
                } else {
                    text_hint_input_code?.visibility = View.VISIBLE
                    text_hint_input_code?.text =
                        requireContext().resources.getString(R.string.hint_input_check_code)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        edit_password?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length == 0) {
                    img_del_password.visibility = View.GONE
                    text_hint_input_password.visibility = View.INVISIBLE
                    return
                }
                img_del_password.visibility = View.VISIBLE
                // Requires 8 to 12 ASCII letters or digits and rejects text that is all digits or
                // all letters. For example, "abc12345" passes, "12345678" and "abcdefgh" fail, and
                // "abc-1234" fails on the hyphen.
                if (RegexUtils.isMatch("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,12}$", s)) {
                    text_hint_input_password.visibility = View.INVISIBLE
                } else {
                    text_hint_input_password.visibility = View.VISIBLE
                    text_hint_input_password.text =
                        requireContext().resources.getString(R.string.hint_password_format)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        edit_password_again?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length == 0) {
                    img_del_password_again.visibility = View.GONE
                    text_hint_input_password_again.visibility = View.INVISIBLE
                    return
                }
                img_del_password_again.visibility = View.VISIBLE
                // Same format rule as the first password field, applied to the repeated entry.
                if (RegexUtils.isMatch("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,12}$", s)) {
                    text_hint_input_password_again.visibility = View.INVISIBLE
                } else {
                    text_hint_input_password_again.visibility = View.VISIBLE
                    text_hint_input_password_again.text =
                        requireContext().resources.getString(R.string.hint_password_format)
                }

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    override fun getData() {

    }

    /**
     * Dispatches by comparing the clicked view with each synthetic view reference; clicks on any
     * other view do nothing.
     */
    override fun onClick(v: View?) {
        if (v == img_del_password) {
            edit_password.setText("")
        } else if (v == img_del_password_again) {
            edit_password_again.setText("")
        } else if (v == img_password_state_again) {
            isShowPasswordAgain = !isShowPasswordAgain
            refreshPasswordStateAgain()
        } else if (v == img_password_state) {
            isShowPassword = !isShowPassword
            refreshPasswordState()
        } else if (v == btn_code) {
            // The length test runs first, so the index 0 lookup is reached only for 11-character
            // text. "12345678901" passes, while "2345678901" fails on length.
            if (getInputPhone().length != 11 || getInputPhone()[0].toString() != "1") {
                ToastUtils.showShort(requireContext().resources.getString(R.string.hint_input_correct_phone))
                return
            }
            // The phone is stored under "user_phone" in DataManager before the captcha appears, so
            // it is saved even if the captcha is never passed.
            DataManager.put("user_phone", getInputPhone())
            showCaptcha()
        } else if (v == text_login) {
            // Checks run in order and stop at the first failure with one toast: phone, non-empty
            // code, format of both passwords, then equality.
            if (getInputPhone().length != 11 || getInputPhone()[0].toString() != "1") {
                ToastUtils.showShort(requireContext().resources.getString(R.string.hint_input_correct_phone))
                return
            }
            val inputCheckCode = getInputCheckCode()
            if (inputCheckCode.isEmpty()) {
                ToastUtils.showShort(requireContext().resources.getString(R.string.hint_input_check_code))
                return
            }
            // Both fields must meet the format rule before their equality is checked, so a
            // mismatch toast means both passwords are well formed.
            if (!RegexUtils.isMatch(
                    "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,12}$",
                    getInputPassword()
                ) || !RegexUtils.isMatch(
                    "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,12}$",
                    getInputPasswordAgain()
                )
            ) {
                ToastUtils.showShort(requireContext().resources.getString(R.string.hint_password_format))
                return
            }

            if (getInputPassword() != getInputPasswordAgain()) {
                ToastUtils.showShort(requireContext().resources.getString(R.string.hint_password_does_not_match))
                return
            }
            // Reached only after every check above passes.
            presenter.updatePassword()
        }
    }

    /**
     * HideReturnsTransformationMethod shows the plain text, PasswordTransformationMethod masks it,
     * and the icon follows the flag.
     */
    private fun refreshPasswordState() {
        if (isShowPassword) {
            edit_password.transformationMethod =
                HideReturnsTransformationMethod.getInstance()
            img_password_state.setImageResource(R.mipmap.ic_show_psd)
        } else {
            edit_password.transformationMethod =
                PasswordTransformationMethod.getInstance()
            img_password_state.setImageResource(R.mipmap.ic_hide_psd)
        }
        // The cursor moves to the end of the text 200 ms later; the safe calls skip this if the
        // view is gone by then.
        edit_password?.postDelayed({
            edit_password?.setSelection(getInputPassword().length)
        }, 200)
    }

    private fun refreshPasswordStateAgain() {
        if (isShowPasswordAgain) {
            edit_password_again.transformationMethod =
                HideReturnsTransformationMethod.getInstance()
            img_password_state_again.setImageResource(R.mipmap.ic_show_psd)
        } else {
            edit_password_again.transformationMethod =
                PasswordTransformationMethod.getInstance()
            img_password_state_again.setImageResource(R.mipmap.ic_hide_psd)
        }
        edit_password_again?.postDelayed({
            edit_password_again?.setSelection(getInputPasswordAgain().length)
        }, 200)
    }

    /**
     * Inflates layout_show_caotcha and builds a new dialog on each call, so each valid tap on the
     * code button creates a fresh captcha.
     */
    private fun showCaptcha() {
        val alertDialog = AlertDialog.Builder(requireContext()).create()
        val dialogView = layoutInflater.inflate(R.layout.layout_show_caotcha, null)
        alertDialog.setView(dialogView);
       val captcha = dialogView
            .findViewById<Captcha>(R.id.captCha)
        captcha.setBitmap(R.mipmap.img_captcha)
        // With a limit of 100, onMaxFailed is reached only after 100 failed attempts; each earlier
        // failure goes to onFailed.
        captcha.setMaxFailedCount(100)
        captcha.setCaptchaListener(object : Captcha.CaptchaListener {
            // Success closes the dialog, asks the presenter for a code and restarts the countdown.
            // The returned string is handed back to the Captcha view.
            override fun onAccess(time: Long): String {
                alertDialog.dismiss()
                presenter.getCheckCode()
                btn_code.isEnabled = false
                countDown = 30
                // Clearing queued messages first keeps a single tick chain; two chains would each
                // decrement countDown every second and halve the wait.
                handler.removeMessages(1)
                handler.sendEmptyMessage(1)
                return "验证通过,耗时" + time + "毫秒"
            }

            override fun onFailed(failedCount: Int): String {
                btn_code.isEnabled = true
                return "验证失败,请刷新重试"
            }

            override fun onMaxFailed(): String {
                Toast.makeText(mContext, "验证超过次数，你的帐号被封锁", Toast.LENGTH_SHORT).show()
                btn_code.isEnabled = true
                return "验证失败,帐号已封锁"
            }
        })
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.show()
        // The window is read after show() and then sized. The width is 300 dp converted to pixels,
        // and the height wraps the content.
        val window = alertDialog.window!!
        window.setGravity(Gravity.CENTER)
        // An empty BitmapDrawable replaces the default dialog background.
        window.setBackgroundDrawable(BitmapDrawable())
        val parameters = window.attributes
        parameters.width = DensityUtil.dp2px(requireContext(), 300f)
        parameters.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = parameters
    }

    /**
     * Seconds left before the code button is re-enabled; it is set to 30 on captcha success and
     * decremented by the handler.
     */
    private var countDown = 30
    /**
     * Every message decrements first, so starting from 30 the button first reads 29s. While the
     * count is above zero, it schedules the next tick one second later. At zero, it re-enables the
     * button and restores its label.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            countDown--;
            if(countDown > 0){
                btn_code.text = "重新发送${countDown}s"
                btn_code.isEnabled = false
                sendEmptyMessageDelayed(1,1000)
            }else{
                btn_code.isEnabled = true
                btn_code.text = requireContext().resources.getString(R.string.get_check_code)
                removeMessages(1)
            }
        }
    }

    /**
     * Returns the raw field text without trimming; these getters implement the contract's view
     * methods.
     */
    override fun getInputCheckCode(): String {
        return edit_check_code.text.toString();
    }

    override fun getInputPassword(): String {
        return edit_password.text.toString()
    }

    override fun getInputPasswordAgain(): String {
        return edit_password_again.text.toString()
    }

    override fun getInputPhone(): String {
        return edit_phone.text.toString()
    }

    /**
     * With no listener set, only the toast appears.
     */
    override fun updateSuccess() {
        ToastUtils.showShort(requireContext().resources.getString(R.string.hint_password_reset_success))
        listener?.onUpdateSuccess()
    }


    /**
     * Dropping pending ticks stops the handler from touching the button after the view is
     * destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeMessages(1)
    }

    fun setOnForgetPasswordListener(listener: OnForgetPasswordListener) {
        this.listener = listener
    }

    /**
     * Lets the host react once the password has been reset.
     */
    interface OnForgetPasswordListener {
        fun onUpdateSuccess()
    }
}
