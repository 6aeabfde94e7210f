/*
 * Loads one feedback record by id through FeedbackApi and shows it; the view must be an
 * RxAppCompatActivity for the cast below.
 */
package com.valmelor.mine.ui.feedback

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.mine.api.FeedbackApi
import com.valmelor.mine.entity.FeedbackInfo

class FeedbackDetailPresenter(val view: FeedbackDetailContract.View) : FeedbackDetailContract.Presenter {
    override fun loadDetail(problemId: String) {
        val observable = ApiManager.create(FeedbackApi::class.java).queryDetail(problemId)
        RxRequest.get(observable, view as RxAppCompatActivity)!!.subscribe(object : HttpObserver<FeedbackInfo.DataBean>() {
            override fun onSuccess(response: BaseResponse<FeedbackInfo.DataBean>?) {
                // Only a non-null record reaches setData, so an empty answer leaves the screen as
                // it was.
                response?.resultObj?.let { view.setData(it) }
            }
        })
    }
}
