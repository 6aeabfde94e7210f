package com.valmelor.ad_base.base

import android.app.Activity
import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.tencent.bugly.Bugly
import com.valmelor.ad_base.utils.DBManager
import com.valmelor.ad_base.utils.DataManager

/** The Application: routes, utilities and activity tracking at start; the SDKs once privacy consent is given. */
open class AppContext : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
        Utils.init(this)
        DBManager.init(this)
        ARouter.init(this)
        if (DataManager.isAgreePrivacy()) initSdk()
    }

    companion object {
        private lateinit var app: AppContext

        /**
         * Starts what may only run after consent: Bugly, whose Beta checks for upgrades, under the app id
         * the setting bugly.app_id gives; without one it stays off.
         */
        fun initSdk() {
            System.getProperty("bugly.app_id")?.let { Bugly.init(app, it, false) }
        }

        fun currentActivity(): Activity? = ActivityUtils.getTopActivity()
    }
}
