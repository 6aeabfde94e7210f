/*
 * On a successful exchange response, stores the result as a long "id" in the activity's mBundle
 * and routes to the convert success page.
 */
package com.valmelor.qm_convert.ui

import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.utils.RouteUtil

class ConvertObserver(val activity: GoodsDetailActivity) : HttpObserver<Any>() {
    override fun onSuccess(response: BaseResponse<Any>?) {
        activity.mBundle.putLong("id", response?.resultObj.toString().toLong())
        RouteUtil.navigate("/convert/convert_success", activity.mBundle)
    }
}
