package com.valmelor.qm_home.ui.data

import app.base.BaseView
import com.valmelor.qm_home.bean.DataDetailBean

interface DataDetailContract {
    interface View : BaseView<Presenter> {
        fun onDataSuccess(total: Int?, refresh: Boolean, data: MutableList<DataDetailBean.Row>?)
    }

    interface Presenter {
        /** The first page again (refresh) or the next one, between the two times, of one type (null: all). */
        fun loadData(startTime: String?, endTime: String?, status: Int?, refresh: Boolean)
    }
}
