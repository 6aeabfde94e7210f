package com.valmelor.ad_base.utils

import android.app.Activity
import android.widget.FrameLayout
import com.adplatform.standin.AdPlatform
import com.valmelor.ad_base.callback.AdPlatformCallback

/** The app's ads: each call asks the ad platform for the ad of one position key ("BANNER_WALLET", "REWARD_COUPON", ...). */
object AdUtils {
    private var currentPos: String? = null

    /** The position of the reward video that is playing, null while none is. */
    fun getCurrentPos() = currentPos

    fun showBanner(activity: Activity, container: FrameLayout, key: String) {
        container.removeAllViews()
        container.addView(AdPlatform.banner(activity, key))
    }

    fun showRewardVideo(activity: Activity, key: String, callback: AdPlatformCallback) {
        currentPos = key
        AdPlatform.showRewardVideo(activity, key, listener(callback::onReward) { currentPos = null })
    }

    fun showInsert(activity: Activity, key: String, onClose: () -> Unit) =
        AdPlatform.showInterstitial(activity, key, listener({}, onClose))

    fun showSplash(activity: Activity, container: FrameLayout, key: String, onClose: () -> Unit) =
        AdPlatform.showSplash(activity, container, key, listener({}, onClose))

    private fun listener(onReward: (String) -> Unit, onClose: () -> Unit) = object : AdPlatform.Listener {
        override fun onReward(pos: String) = onReward(pos)
        override fun onClose(pos: String) = onClose()
    }
}
