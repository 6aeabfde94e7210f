/*
 * Both loads ask the server for the page the view names. They differ only in where the rows go and
 * in what a failure does.
 */
package com.valmelor.mine.ui.funding

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.mine.api.WalletApi
import com.valmelor.mine.entity.FundingDetailInfo

/** Loads the view's page of the funds flow; the view must be an RxAppCompatActivity. */
class FundingDetailPresenter(val view: FundingDetailContract.View) : FundingDetailContract.Presenter {
    /**
     * A failed first load only ends the refresh; the rows already shown stay.
     */
    override fun loadData() = load({ view.setData(it) }, {})

    /**
     * getPage is read at call time, so the view has to advance its page before calling loadMore.
     */
    override fun loadMore() = load({ view.loadMoreDataSuccess(it) }, { view.loadMoreDataFail() })

    private fun load(onData: (ArrayList<FundingDetailInfo.DataBean>) -> Unit, onFail: () -> Unit) {
        val observable = ApiManager.create(WalletApi::class.java).queryFunding(view.getPage())
        RxRequest.get(observable, view as RxAppCompatActivity)!!.subscribe(object : HttpObserver<FundingDetailInfo>() {
            override fun onSuccess(response: BaseResponse<FundingDetailInfo>?) {
                view.finishRefreshLoadMore()
                // An answer with no rows passes on as an empty list, e.g. after the last page.
                onData(response?.resultObj?.data ?: arrayListOf())
            }

            override fun onError(code: String, msg: String?) {
                view.finishRefreshLoadMore()
                onFail()
                super.onError(code, msg)
            }
        })
    }
}
