package com.valmelor.qm_company.ui.bonus

import android.app.Activity
import android.content.Context
import app.base.BaseView
import com.valmelor.qm_company.bean.MyBonusListBean

interface MyBonusContract {
    interface View : BaseView<Presenter> {
        fun onMyBonus(bean: MyBonusListBean?)
    }

    interface Presenter {
        fun loadMyBonus()

        /** What frozen coupons are. */
        fun onFreezeHintClick(activity: Activity)

        /** How a coupon's value is reckoned (scale: the share in % an early cash-out pays). */
        fun showScaleInfo(context: Context, scale: Double?)
    }
}
