/*
 * queryNewsDetail builds the NewsApi service through ApiManager and runs the call through
 * RxRequest, off the main thread. It then hands the returned HTML string to the view on the main
 * thread.
 */
package com.valmelor.ad_base.ui.web

import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/** Loads a news article's HTML body from the server. */
class WebPresenter(val view: WebContract.View) : WebContract.Presenter {
    interface NewsApi {
        @GET("news/detail")
        fun queryNewsDetail(@Query("id") id: Int): Observable<BaseResponse<String>>
    }

    override fun queryNewsDetail(id: Int) {
        RxRequest.get(ApiManager.create(NewsApi::class.java).queryNewsDetail(id))!!.subscribe(object : HttpObserver<String>() {
            override fun onSuccess(response: BaseResponse<String>?) {
                // If the body or its resultObj is null, nothing is shown. A refused answer or a
                // failed request gets HttpObserver's default toast.
                response?.resultObj?.let { view.loadHtmlBody(it) }
            }
        })
    }
}
