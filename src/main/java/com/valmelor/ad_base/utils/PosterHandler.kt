package com.valmelor.ad_base.utils

import android.os.Handler
import android.os.Looper

/** The main thread's handler, for delayed work. */
object PosterHandler {
    val instance get() = this
    private val handler = Handler(Looper.getMainLooper())

    fun getHandler(): Handler? = handler
}
