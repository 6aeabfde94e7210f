package com.valmelor.ad_base.ui

import android.app.Activity
import android.view.View
import android.widget.FrameLayout

/**
 * No splash ad source is part of this build, so there is no ad to show: the splash goes on to the main
 * screen once the current event (the consent dialog's click) is done.
 */
class SplashPresenter(val view: SplashContract.View) : SplashContract.Presenter {
    override fun loadSplashAd(activity: Activity, adContainer: FrameLayout, logo: View) {
        adContainer.post { view.toMain() }
    }
}
