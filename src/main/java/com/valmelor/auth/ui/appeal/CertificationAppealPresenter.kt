/*
 * Sends an appeal through AuthApi with the request bound to the view's activity, and on success
 * records the in-review status before telling the view.
 */
package com.valmelor.auth.ui.appeal

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.auth.api.AuthApi

/** The view must be an RxAppCompatActivity: answers are bound to its life. */
class CertificationAppealPresenter(val view: CertificationAppealContract.View) : CertificationAppealContract.Presenter {
    /** A received appeal is in review: status 3. */
    override fun appeal(realName: String, idCard: String, reason: String) {
        val map = hashMapOf<String, Any>("realName" to realName, "idCard" to idCard, "reason" to reason)
        // The cast throws ClassCastException if the view is not an RxAppCompatActivity, and the !!
        // throws if RxRequest.get answers null; only onSuccess is overridden here.
        RxRequest.get(ApiManager.create(AuthApi::class.java).appeal(map), view as RxAppCompatActivity)!!.subscribe(object : HttpObserver<Any>() {
            override fun onSuccess(response: BaseResponse<Any>?) {
                // Written before view.appealSuccess, so the status is saved even though that call
                // finishes the activity.
                DataManager.putInt("user_auth_status", 3)
                view.appealSuccess()
            }
        })
    }
}
