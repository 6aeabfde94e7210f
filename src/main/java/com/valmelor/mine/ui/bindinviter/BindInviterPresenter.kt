/*
 * Sends the view's invite code to AgencyApi under the key inviteCode and tells the view on
 * success.
 */
package com.valmelor.mine.ui.bindinviter

import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.mine.api.AgencyApi

class BindInviterPresenter(val view: BindInviterContract.View) : BindInviterContract.Presenter {
    override fun bindInviter() {
        val observable = ApiManager.create(AgencyApi::class.java).bindInviter(hashMapOf<String, Any>("inviteCode" to view.getInputInviterCode()))
        // Unlike the other presenters, no lifecycle owner is passed here, so the view need not be
        // an activity.
        RxRequest.get(observable)!!.subscribe(object : HttpObserver<Any>() {
            override fun onSuccess(response: BaseResponse<Any>?) {
                view.bindSuccess()
            }
        })
    }
}
