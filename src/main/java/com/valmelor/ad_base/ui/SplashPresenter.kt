package com.valmelor.ad_base.ui

import android.app.Activity
import android.view.View
import android.widget.FrameLayout

/** No splash ad source is part of this build, so the splash goes straight on to the main screen. */
class SplashPresenter(val view: SplashContract.View) : SplashContract.Presenter {
    override fun loadSplashAd(activity: Activity, adContainer: FrameLayout, logo: View) {
        view.toMain()
    }
}
