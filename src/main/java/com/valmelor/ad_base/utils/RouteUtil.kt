package com.valmelor.ad_base.utils

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter

/** Opens a screen by its ARouter path. */
object RouteUtil {
    val router get() = this

    fun navigate(path: String) = navigate(path, Bundle())

    fun routePath(path: String) = navigate(path)

    fun navigate(path: String, bundle: Bundle) {
        ARouter.getInstance().build(path).with(bundle).navigation()
    }

    /** Opens the interstitial ad screen (path "/base/insert") for the position key. */
    fun insertAd(path: String, key: String) {
        ARouter.getInstance().build(path).withString("key", key).navigation()
    }

    // goods exchange
    fun route(path: String, bundle: Bundle) = navigate(path, bundle)
}
