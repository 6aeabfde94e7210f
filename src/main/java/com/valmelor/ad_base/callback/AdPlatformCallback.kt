package com.valmelor.ad_base.callback

/** What a screen hears of a reward video it asked AdUtils for. */
abstract class AdPlatformCallback {
    /** The video of position pos has played long enough to earn its reward. */
    abstract fun onReward(pos: String?)
}
