/*
 * Logs through LogUtils at info or error level; log is the same as info.
 */
package com.valmelor.ad_base.utils

import com.blankj.utilcode.util.LogUtils

object LogUtil {
    fun info(msg: String) = LogUtils.i(msg)
    fun error(msg: String) = LogUtils.e(msg)
    fun log(msg: String) = info(msg)
}
