/*
 * Lets the presenter read the page the view wants and hand back either a fresh first load or one
 * more page. The view's refresh is ended either way.
 */
package com.valmelor.mine.ui.funding

import app.base.BasePresenter
import app.base.BaseView
import com.valmelor.mine.entity.FundingDetailInfo

interface FundingDetailContract {
    interface View : BaseView<Presenter> {
        /** The page to load, from 1. */
        fun getPage(): Int
        fun finishRefreshLoadMore()
        fun setData(data: ArrayList<FundingDetailInfo.DataBean>)
        fun loadMoreDataSuccess(data: ArrayList<FundingDetailInfo.DataBean>)
        fun loadMoreDataFail()
    }

    interface Presenter : BasePresenter {
        fun loadData()
        fun loadMore()
    }
}
