package com.valmelor.qm_company.ui.publish

import app.base.BaseView
import com.valmelor.qm_company.bean.PublishListBean

interface PublishContract {
    interface View : BaseView<Presenter> {
        fun onListData(total: Int?, refresh: Boolean, data: List<PublishListBean.Row>?)
    }

    interface Presenter {
        /** The first page again (refresh) or the next one, sorted by the filter tabs' values. */
        fun loadData(filter: Array<Int>, refresh: Boolean)
    }
}
