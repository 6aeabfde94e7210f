/*
 * The splash screen's view and presenter: the view asks for the splash ad, and the presenter calls
 * toMain when the screen should move on.
 */
package com.valmelor.ad_base.ui

import android.app.Activity
import android.widget.FrameLayout
import app.base.BasePresenter
import app.base.BaseView

interface SplashContract {
    interface Presenter : BasePresenter {
        fun loadSplashAd(activity: Activity, adContainer: FrameLayout, logo: android.view.View)
    }

    interface View : BaseView<Presenter> {
        fun toMain()
    }
}
