/*
 * Pairs the agency apply screen with its presenter. The presenter loads areas one level at a time
 * by parent id, names and pictures each grade, and answers apply and upgrade with the agency the
 * server granted.
 */
package com.valmelor.mine.ui.agencyapply

import app.base.BasePresenter
import app.base.BaseView
import com.valmelor.mine.entity.AgencyConfigBean
import com.valmelor.mine.entity.AreaBean

interface AgencyApplyContract {
    interface View : BaseView<Presenter> {
        fun onAreaData(areaData: MutableList<AreaBean>?)
        fun applyAgencySuccess(data: AgencyConfigBean)
        fun updateAgencySuccess(data: AgencyConfigBean)
    }

    interface Presenter : BasePresenter {
        fun getAreaData(parentId: Int)
        fun getLevelIcon(level: Int): Int
        fun getLevelName(level: Int): String
        fun getConditionGradeName(grade: Int): String
        fun applyAgency(areaId: Int, grade: Int)
        fun updateAgency(areaId: Int, grade: Int)
    }
}
