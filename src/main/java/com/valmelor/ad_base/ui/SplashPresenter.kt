package com.valmelor.ad_base.ui

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.valmelor.ad_base.utils.AdUtils

/** Shows the splash ad in the container; once it closes the splash goes on to the main screen. */
class SplashPresenter(val view: SplashContract.View) : SplashContract.Presenter {
    override fun loadSplashAd(activity: Activity, adContainer: FrameLayout, logo: View) {
        AdUtils.showSplash(activity, adContainer, "SPLASH") { view.toMain() }
    }
}
