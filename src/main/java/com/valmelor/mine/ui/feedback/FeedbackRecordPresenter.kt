/*
 * Loads the user's feedback records and always answers the view: a list on success, empty when the
 * server sends none, or null on error.
 */
package com.valmelor.mine.ui.feedback

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.mine.api.FeedbackApi
import com.valmelor.mine.entity.FeedbackInfo

class FeedbackRecordPresenter(val view: FeedbackRecordContract.View) : FeedbackRecordContract.Presenter {
    override fun loadRecords() {
        val observable = ApiManager.create(FeedbackApi::class.java).queryRecords()
        RxRequest.get(observable, view as RxAppCompatActivity)!!.subscribe(object : HttpObserver<FeedbackInfo>() {
            override fun onSuccess(response: BaseResponse<FeedbackInfo>?) {
                view.setData(response?.resultObj?.data ?: arrayListOf())
            }

            override fun onError(code: String, msg: String?) {
                view.setData(null)
                // setData runs first, so the refresh ends even when the default error handling
                // follows.
                super.onError(code, msg)
            }
        })
    }
}
