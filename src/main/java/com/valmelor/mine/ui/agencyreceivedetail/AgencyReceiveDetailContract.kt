/*
 * Lets the receive-detail screen ask for the child areas of a parent area and receive them.
 */
package com.valmelor.mine.ui.agencyreceivedetail

import app.base.BasePresenter
import app.base.BaseView
import com.valmelor.mine.entity.AreaBean

interface AgencyReceiveDetailContract {
    interface View : BaseView<Presenter> {
        fun onAreaData(data: List<AreaBean>?)
    }

    interface Presenter : BasePresenter {
        fun getAreaData(parentId: Int)
    }
}
