/*
 * Fetches the child areas of a parent through AgencyApi and passes the list, which may be null, to
 * the view.
 */
package com.valmelor.mine.ui.agencyreceivedetail

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.mine.api.AgencyApi
import com.valmelor.mine.entity.AreaBean

class AgencyReceiveDetailPresenter(val view: AgencyReceiveDetailContract.View) : AgencyReceiveDetailContract.Presenter {
    override fun getAreaData(parentId: Int) {
        // The cast ties the request to the view's life and fails unless the view is an
        // RxAppCompatActivity.
        RxRequest.get(ApiManager.create(AgencyApi::class.java).getAreaData(parentId), view as RxAppCompatActivity)!!
            .subscribe(object : HttpObserver<MutableList<AreaBean>>() {
                override fun onSuccess(response: BaseResponse<MutableList<AreaBean>>?) {
                    view.onAreaData(response?.resultObj)
                }
            })
    }
}
