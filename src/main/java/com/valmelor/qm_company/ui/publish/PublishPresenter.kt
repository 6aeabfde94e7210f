/*
 * Pages through the published companies ten at a time in the order the filter tabs set. It passes
 * the view the total, the rows, and whether they start a new list.
 */
package com.valmelor.qm_company.ui.publish

import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.qm_company.CompanyApiService
import com.valmelor.qm_company.bean.PublishListBean

class PublishPresenter(val view: PublishContract.View) : PublishContract.Presenter {
    private var page = 1

    override fun loadData(filter: Array<Int>, refresh: Boolean) {
        // For example, with page 2 loaded, a load-more asks for 3 and a refresh asks for 1.
        val next = if (refresh) 1 else page + 1
        // The filter array is sent as a comma-joined string, so [0, 2] goes as "0,2".
        RxRequest.get(ApiManager.create(CompanyApiService::class.java).publishList(next, 10, filter.joinToString(",")))!!
            .subscribe(object : HttpObserver<PublishListBean>() {
                override fun onSuccess(response: BaseResponse<PublishListBean>?) {
                    // Advanced only once a page has arrived.
                    page = next
                    view.onListData(response?.resultObj?.total, refresh, response?.resultObj?.rows)
                }
            })
    }
}
