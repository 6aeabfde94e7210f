package com.valmelor.ad_base.net

/** The envelope every server answer comes in. */
class BaseResponse<T> {
    var success: Boolean = false
    var code: String? = null
    var msg: String? = null
    var resultObj: T? = null
}
