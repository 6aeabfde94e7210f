/*
 * Gates app startup on privacy consent. Once consent is given, it schedules an upgrade check and
 * asks the presenter to load a splash ad into the ad container beside the logo. Without consent it
 * first shows a dialog: agreeing stores consent, starts the SDKs and continues the same way, while
 * declining turns off collection and ends the process. Leaving the screen goes through toMain,
 * which belongs to the view contract and is also called from onResume. toMain routes to the main
 * or login screen unless only-show mode is on, and carries any "action" extra along.
 */
package com.valmelor.ad_base.ui

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.Toast

import cn.jiguang.api.utils.JCollectionAuth

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.valmelor.ad_base.R
import com.valmelor.ad_base.base.AppContext
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.ad_base.widget.ServicePrivacyDialog
import com.tencent.bugly.beta.Beta
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import kotlin.system.exitProcess

@Route(path = "/base/splash")
class SplashActivity : RxAppCompatActivity(), SplashContract.View {

    /**
     * The first onResume only sets this flag. Any later resume, after the screen has left the
     * foreground, calls toMain.
     */
    private var canJump = false

    //退出程序
    private var exitTime: Long = 0L

    /**
     * This stored value is replaced in onCreate by the "onlyShow" intent extra, which defaults to
     * false.
     */
    private var onlyShow = DataManager.isOnlyShow()

    override var presenter: SplashContract.Presenter = SplashPresenter(this)

    private fun handle() {
        if (DataManager.isAgreePrivacy()) {
            initBuglyCheckUp()
            presenter.loadSplashAd(
                this,
                findViewById(R.id.ad_container),
                findViewById(R.id.ll_logo)
            )
        } else {
            // The dialog is built once and then reused, so its listener is attached only once even
            // if handle runs again.
            if (servicePrivacyDialog == null) {
                servicePrivacyDialog = ServicePrivacyDialog(this@SplashActivity)
                servicePrivacyDialog?.setDialogListener(object : ServicePrivacyDialog.DialogSelectListener {
                    override fun onChildViewClick(view: View?) {
                        when (view?.id) {
                            R.id.agreeBtn -> { //同意隐私政策,去初始化和缓存
                                // Storing consent makes the next launch take the first branch of
                                // handle and skip the dialog.
                                DataManager.putBoolean("AGREE_PRIVACY", true)
                                AppContext.initSdk()
                                initBuglyCheckUp()
                                presenter.loadSplashAd(
                                    this@SplashActivity,
                                    findViewById(R.id.ad_container),
                                    findViewById(R.id.ll_logo)
                                )
                                //启用sdk的api
                                JCollectionAuth.setAuth(this@SplashActivity.baseContext, true)
                            }
                            R.id.notAgreeExitBtn -> { //退出应用程序
                                JCollectionAuth.setAuth(this@SplashActivity.baseContext, false)
                                exitProcess(0)
                            }
                        }
                    }
                })
            }
            servicePrivacyDialog?.show()
        }
    }

    private var servicePrivacyDialog: ServicePrivacyDialog? = null

    fun initBuglyCheckUp() {
        // The upgrade check is posted with a one-second delay on the decor view, so it runs later
        // on the main thread rather than during startup.
        window.decorView.postDelayed({
            //自动检查升级
            Beta.checkUpgrade(false, false)
            Beta.getUpgradeInfo()
        }, 1000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        //不是任务栈根且由桌面图标启动时直接关闭
        if (!isTaskRoot) {
            // If the app is already running and is launched again from the launcher icon, this
            // extra instance closes so that the existing task comes to the front.
            val intent = intent
            if (intent != null) {
                val action = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    finish()
                    return
                }
            }
        }
        // When this is true, toMain finishes without navigating anywhere.
        onlyShow = intent.getBooleanExtra("onlyShow", false)

        //设置启动动画
        val ivSplashLogo: ImageView = findViewById(R.id.iv_logo)
        val animation: Animation = AnimationUtils.loadAnimation(this, R.anim.balloonscale)
        ivSplashLogo.animation = animation

        handle()

        if (intent.getStringExtra("action") !== null)
            this.action = intent.getStringExtra("action")
    }

    /**
     * 连按两次返回键退出程序
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // For example, a press at t=0 shows the toast, and a press at t=1500 exits the app. A
            // press at t=2500 instead shows the toast again and starts a new window.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                exitTime = System.currentTimeMillis()
            } else {
                AppUtils.exitApp()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        if (canJump) {
            toMain()
        } else {
            canJump = true
        }
    }

    private var action: String? = null

    override fun toMain() {
        // While the consent dialog is showing, toMain does nothing, and it does not even finish
        // the activity.
        if (servicePrivacyDialog != null && servicePrivacyDialog!!.isShowing) {
            return
        } else {
            LogUtils.e("onlyShow:$onlyShow")
            LogUtils.e("action:$action")
            if (!onlyShow) {
                if (DataManager.isLogin()) {
                    // For a logged-in user, the stored action is passed on to the main screen when
                    // one exists. Other users go to login.
                    if (action !== null) {
                        ARouter.getInstance().build("/app/app_main")
                            .withString(
                                "action",
                                action
                            )
                            .navigation()
                    } else {
                        RouteUtil.navigate("/app/app_main")
                    }
                } else RouteUtil.navigate("/login/login")
            }
        }
        // The activity finishes both after navigating and in only-show mode.
        finish()
    }
}
