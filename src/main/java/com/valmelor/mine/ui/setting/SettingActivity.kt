/*
 * Runs the settings screen. Two rows open the notification-settings and about screens through
 * ARouter, and the log-out button hands off to the presenter. A label shows the real-name state,
 * drawn on init from DataManager's cached status. Each resume asks the presenter to query the auth
 * config, but both callbacks for that query's results leave this screen unchanged. When the
 * presenter reports the log-out as done, the screen moves to login.
 */
package com.valmelor.mine.ui.setting

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import app.config.LayoutConfig
import app.config.RouteConfig
import app.mine.setting.SettingContract
import app.mine.setting.SettingPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valmelor.ad_base.base.BaseActivity
import com.valmelor.ad_base.bean.CertificationAuthBean
import com.valmelor.ad_base.bean.PersonalAuthInfo
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.qm_mine.R

/** Settings: notification settings, about, the real-name state, log out. */
@Route(path = RouteConfig.Mine.MINE_SETTING)
class SettingActivity : BaseActivity(), SettingContract.View {
    /**
     * Built with this activity as its view, so the presenter's callbacks land on the methods
     * below.
     */
    override var presenter: SettingContract.Presenter = SettingPresenter(this)

    override fun getLayoutConfig() = LayoutConfig(R.layout.activity_setting)

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<RelativeLayout>(R.id.layout_notify_setting).setOnClickListener {
            ARouter.getInstance().build(RouteConfig.Mine.MINE_NOTIFY_SETTING).navigation()
        }
        findViewById<RelativeLayout>(R.id.layout_about).setOnClickListener {
            ARouter.getInstance().build(RouteConfig.Mine.MINE_ABOUT).navigation()
        }
        findViewById<Button>(R.id.btn_login_out).setOnClickListener { presenter.loginOut() }
        // Drawn once from the cached status when the screen is built, without waiting for any
        // request.
        refreshData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, not only the first time.
        presenter.queryAuthConfig()
    }

    override fun refreshData() {
        // Only a status of exactly 1 shows the checked text; any other value shows the normal one.
        findViewById<TextView>(R.id.text_auth_state).setText(if (DataManager.authStatus() == 1) R.string.auth_state_checked else R.string.auth_state_normal)
    }

    /**
     * The auth config answer is accepted and ignored here, as is the personal auth data below.
     */
    override fun queryAuthConfigSuccess(bean: CertificationAuthBean) {}

    override fun setPersonalAuthData(data: PersonalAuthInfo) {}

    /** Back to the login screen, with every screen of the session closed. */
    override fun loginOutSuccess() {
        // The two flags together start login as the root of a fresh task, and finish() then ends
        // this activity as well.
        ARouter.getInstance().build(RouteConfig.Login.LOGIN_LOGIN)
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
        finish()
    }
}
