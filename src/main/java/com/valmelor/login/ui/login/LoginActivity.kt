/*
 * Runs a login screen that shows three pages (password login, check-code login, forget password)
 * in a ViewPager, plus a three-entry menu under them. currentType holds the index of the visible
 * page and is shared by the pager and the menu, so every change to it is followed by
 * setCurrentItem and then refreshMenu. The left menu entry starts third-party auth once the
 * visible page's agreement box is checked. The center entry starts carrier one-click login through
 * JVerificationInterface, and the right entry switches between the password and code pages.
 * Presenter callbacks and an EventBus auth message end in navigation to "/app/app_main" or in the
 * bind-phone dialog.
 */
package com.valmelor.login.ui.login

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.LoginSettings
import cn.jiguang.verifysdk.api.RequestCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.valmelor.ad_base.base.AppContext
import com.valmelor.ad_base.base.BaseActivity
import com.valmelor.ad_base.bean.EventBusMessage
import app.config.LayoutConfig
import com.valmelor.ad_base.utils.BaseAuthUtils
import com.valmelor.login.ui.dialog.BindPhoneDialog
import com.valmelor.login.ui.forgetpassword.ForgetPasswordFragment
import com.valmelor.login.ui.loginbycheckcode.CheckCodeLoginFragment
import com.valmelor.login.ui.loginbypassowrd.PasswordLoginFragment
import com.valmelor.qm_login.R
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with ARouter under this path, so other modules open the screen by path instead of by
 * class.
 */
@Route(path = "/login/login")
class LoginActivity : BaseActivity(), LoginContract.View, View.OnClickListener {
    override var presenter: LoginContract.Presenter = LoginPresenter(this)
    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(R.layout.activity_login, false)
    }

    private var pagerAdapter: PagerAdapter? = null
    private var fragmentList: ArrayList<Fragment>? = null
    /**
     * Each value equals a pager index, because onInit adds the fragments in the order password,
     * check-code, forget-password.
     */
    enum class LoginType(val value: Int) {
        PASSWORD(0), CHECK_CODE(1), FORGET_PASSWORD(2)
    }

    /**
     * Besides 0 and 1, this also takes 2 for the forget-password page, matching LoginType.
     */
    private var currentType = 0 //0 账号密码登录 1 验证码登录

    private var checkCodeLoginFragment: CheckCodeLoginFragment? = null //验证码登录
    private var passwordLoginFragment: PasswordLoginFragment? = null    //密码登录
    private var forgetPasswordFragment: ForgetPasswordFragment? = null   //忘记密码

    override fun onInit(savedInstanceState: Bundle?) {
        // With no "loginType" extra the screen opens on index 0, the password page.
        currentType = intent.getIntExtra("loginType", 0)
        if (fragmentList == null) {
            fragmentList = ArrayList<Fragment>()
        }
        // Clearing first keeps the list at exactly three pages if onInit runs again on the same
        // instance.
        fragmentList?.clear()
        checkCodeLoginFragment = CheckCodeLoginFragment()
        passwordLoginFragment = PasswordLoginFragment()
        forgetPasswordFragment = ForgetPasswordFragment()
        // The order of these adds fixes the indices that LoginType and currentType depend on.
        fragmentList?.add(passwordLoginFragment!!)
        fragmentList?.add(checkCodeLoginFragment!!)
        fragmentList?.add(forgetPasswordFragment!!)
        pagerAdapter = PagerAdapter(fragmentList!!, supportFragmentManager)
        // A limit of 3 keeps all pages alive, so the fragments stay attached while
        // getCurrentCheckedState reads their checkbox state.
        view_pager.offscreenPageLimit = fragmentList!!.size
        view_pager.adapter = pagerAdapter
        view_pager.setCurrentItem(currentType, false)
        LogUtils.e("login " + localClassName)

        // The forget link jumps straight to index 2; refreshMenu then makes the right entry offer
        // password login.
        passwordLoginFragment?.setOnForgetButtonClickListener(object : PasswordLoginFragment.OnForgetButtonClickListener{
            override fun onForgetButtonClick() {
               currentType = LoginType.FORGET_PASSWORD.value
                view_pager.setCurrentItem(currentType, false)
                refreshMenu()
            }
        })

        // After a successful password update the screen returns to the password page.
        forgetPasswordFragment?.setOnForgetPasswordListener(object : ForgetPasswordFragment.OnForgetPasswordListener{
            override fun onUpdateSuccess() {
                currentType = LoginType.PASSWORD.value
                view_pager.setCurrentItem(currentType, false)
                refreshMenu()
            }
        })

        // Sets the menu for the starting page, which the intent extra may have made something
        // other than password.
        refreshMenu()
        layout_menu_left.setOnClickListener(this)
        layout_menu_center.setOnClickListener(this)
        layout_menu_right.setOnClickListener(this)

        // Deferred until after layout, because before the first layout pass the measured width is
        // still 0.
        layout_app_name.post {
            text_login_title.setWidth(layout_app_name.width)
        }
    }

    override fun loginSuccess() {
        ToastUtils.showShort("登录成功")
        ARouter.getInstance().build("/app/app_main").navigation()
        finish()
    }

    override fun bindAccount(openId: String, portrait: String, username: String) {
        // The dialog is built on AppContext.currentActivity() rather than on this activity; the !!
        // throws if that returns null.
        var dialog = BindPhoneDialog(AppContext.currentActivity()!!, openId, portrait, username)
        dialog.show()
        // On a successful bind it opens the main screen and finishes, just like loginSuccess.
        dialog.setOnBindSuccessListener(object :BindPhoneDialog.OnBindSuccessListener{
            override fun onBindSuccess() {
                run {
                    ARouter.getInstance().build("/app/app_main").navigation()
                    finish()
                }
            }
        })
    }

    /**
     * The center entry is the same on every page. The right entry offers the other mode: on
     * PASSWORD it shows the code icon and text, and on CHECK_CODE or FORGET_PASSWORD it shows the
     * password ones.
     */
    private fun refreshMenu() {
        if (currentType == LoginType.CHECK_CODE.value) {
            img_center.setImageResource(R.mipmap.ic_login_phone)
            text_center.setText(baseContext.resources.getString(R.string.login_by_self_phone))
            img_right.setImageResource(R.mipmap.ic_login_psw)
            text_right.setText(baseContext.resources.getString(R.string.login_by_password))
        } else if (currentType == LoginType.PASSWORD.value) {
            img_center.setImageResource(R.mipmap.ic_login_phone)
            text_center.setText(baseContext.resources.getString(R.string.login_by_self_phone))
            img_right.setImageResource(R.mipmap.ic_login_code)
            text_right.setText(baseContext.resources.getString(R.string.login_by_code))
        } else if (currentType == LoginType.FORGET_PASSWORD.value) {
            img_center.setImageResource(R.mipmap.ic_login_phone)
            text_center.setText(baseContext.resources.getString(R.string.login_by_self_phone))
            img_right.setImageResource(R.mipmap.ic_login_psw)
            text_right.setText(baseContext.resources.getString(R.string.login_by_password))
        }
    }

    /**
     * @return 获取当前选中的
     */
    fun getCurrentCheckedState(): Boolean {
        // Only the two login pages are asked for their state, and a false answer also makes that
        // page show its hint dialog. On the forget-password page the result stays false and no
        // hint is shown, so the left entry then only shows its toast.
        var checked = false
        if (currentType == LoginType.CHECK_CODE.value) {
            checked = checkCodeLoginFragment?.isChecked()!!
            if (!checked) checkCodeLoginFragment?.showHintDialog()
        } else if (currentType == LoginType.PASSWORD.value) {
            checked = passwordLoginFragment?.isChecked()!!
            if (!checked) passwordLoginFragment?.showHintDialog()
        }
        return checked
    }

    private var selfPhone: String = ""

    /**
     * 一键登录
     */
    private fun loadPhone() {
        // The SDK is initialised on each center tap. Only callback code 8000 goes on to the auth
        // page; any other code shows the failure toast.
        JVerificationInterface.init(baseContext, object : RequestCallback<String>() {
            override fun onResult(code: Int, content: String?) {
                LogUtils.e("JVerificationInterface code:" + code)
                if (code == 8000) {
                    val loginSettings = LoginSettings()
                    loginSettings.isAutoFinish = true
                    // 5 * 60 * 1000 = 300000 ms, that is, five minutes.
                    loginSettings.timeout = 5 * 60 * 1000 //授权页面超时时间
                    val authPageEventListener =
                        object : AuthPageEventListener() { //设置授权页面事件监听
                            override fun onEvent(cmd: Int, msg: String) {
                                LogUtils.e("cmd=$cmd, message=$msg")
                            }
                        }
                    loginSettings.setAuthPageEventListener(authPageEventListener)
                    // On 6000, content is logged as a token and handed to presenter.oneClickLogin;
                    // any other code only logs and shows the failure toast.
                    JVerificationInterface.loginAuth(
                        baseContext,
                        loginSettings
                    ) { code, content, parameter ->
                        if (code == 6000) {
                            LogUtils.e("code=$code, token=$content ,operator=$parameter")
                            presenter.oneClickLogin(content)
                        } else {
                            LogUtils.e("code=$code, message=$content")
                            ToastUtils.showShort(baseContext.resources.getString(R.string.hint_get_self_phone_fail))
                        }
                    }
                } else {
                    ToastUtils.showShort(baseContext.resources.getString(R.string.hint_get_self_phone_fail))
                }
            }
        })
    }

    private var isOneClickLogin = false
    /**
     * Menu taps are told apart by comparing the clicked view against the three menu layouts.
     */
    override fun onClick(v: View?) {
        if (v == layout_menu_left) {
            if (getCurrentCheckedState()) {
                BaseAuthUtils.startAuth()
            } else {
                ToastUtils.showShort(baseContext.resources.getString(R.string.hint_check_protocol))
            }
        } else if (v == layout_menu_center) {
            // Both checks return early with a toast, so loadPhone runs only when a SIM is ready
            // and mobile data is on.
            if (!PhoneUtils.isSimCardReady()) {
                ToastUtils.showShort("SIM卡未准备就绪，请稍后再试")
                return
            }
            if (!NetworkUtils.getMobileDataEnabled()) {
                ToastUtils.showShort("移动数据未打开，请开启后再试")
                return
            }
            isOneClickLogin = true
            loadPhone()
        } else if (v == layout_menu_right) {
            isOneClickLogin = false
            // Toggle rule: CHECK_CODE or FORGET_PASSWORD goes to PASSWORD (0), and PASSWORD goes
            // to CHECK_CODE (1).
            if (currentType == LoginType.CHECK_CODE.value || currentType == LoginType.FORGET_PASSWORD.value) {
                currentType = LoginType.PASSWORD.value
            } else if (currentType == LoginType.PASSWORD.value) {
                currentType = LoginType.CHECK_CODE.value
            }
            view_pager.setCurrentItem(currentType, false)
            refreshMenu()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * With ThreadMode.MAIN the message is delivered on the main thread, so the presenter call
     * starts there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventReceive(eventBusMessage: EventBusMessage) {
        //微信授权成功
        if (eventBusMessage.messageType == EventBusMessage.MessageType.WE_CHAT_AUTH_SUCCESS.value) {
            // The string template converts messageValue to text, and a null value becomes the text
            // "null".
            val code = "${eventBusMessage.messageValue}"
            presenter.weChatLogin(code)
        }
    }
}
