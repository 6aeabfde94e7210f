package com.valmelor.qm_company.ui.convert

import app.base.BaseView
import com.valmelor.qm_company.bean.ConvertConfigBean

interface ConvertCouponContract {
    interface View : BaseView<Presenter> {
        fun onConfig(configBean: ConvertConfigBean)
    }

    interface Presenter {
        fun getConvertConfig(id: String?)

        /** Exchanges data for amount coupons of company id; on success the result page shows. */
        fun convertCoupon(id: String?, amount: Double)
    }
}
