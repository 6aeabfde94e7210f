/*
 * Pages through the data log for the view. Each load asks HomeApi for ten rows, then reports them
 * with the total and whether they replace or extend the list.
 */
package com.valmelor.qm_home.ui.data

import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.qm_home.api.HomeApi
import com.valmelor.qm_home.bean.DataDetailBean

class DataDetailPresenter(val view: DataDetailContract.View) : DataDetailContract.Presenter {
    /**
     * The last page the server answered; the first load without refresh asks for page 2.
     */
    private var page = 1

    override fun loadData(startTime: String?, endTime: String?, status: Int?, refresh: Boolean) {
        val next = if (refresh) 1 else page + 1
        RxRequest.get(ApiManager.create(HomeApi::class.java).dataLog(startTime, endTime, status, next, 10))!!
            .subscribe(object : HttpObserver<DataDetailBean>() {
                override fun onSuccess(response: BaseResponse<DataDetailBean>?) {
                    // page moves only on success, so after a failed request the next load asks for
                    // the same page again.
                    page = next
                    view.onDataSuccess(response?.resultObj?.total, refresh, response?.resultObj?.rows ?: mutableListOf())
                }
            })
    }
}
