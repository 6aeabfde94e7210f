package com.valmelor.qm_company.ui.bonus

import app.base.BaseView
import com.valmelor.qm_company.bean.BonusDetailBean
import com.valmelor.qm_company.bean.MyBonusListBean

interface BonusDetailContract {
    interface View : BaseView<Presenter> {
        /** The companies the user holds coupons of, for the company picker. */
        fun onMyBonus(couponList: MutableList<MyBonusListBean.Page>?)

        fun onLog(total: Int, refresh: Boolean, logData: MutableList<BonusDetailBean.Row>?)
    }

    interface Presenter {
        /** The first page again (refresh) or the next one of the changes of company couponId (null: all) and type. */
        fun loadData(couponId: String?, name: String?, type: String, refresh: Boolean)

        fun loadMyBonusList()
    }
}
