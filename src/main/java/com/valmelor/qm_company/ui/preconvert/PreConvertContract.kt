package com.valmelor.qm_company.ui.preconvert

import android.content.Context
import app.base.BaseView
import com.valmelor.qm_company.bean.MyBonusListBean
import com.valmelor.qm_company.bean.PreConvertConfigBean

interface PreConvertContract {
    interface View : BaseView<Presenter> {
        fun onConfig(bean: PreConvertConfigBean?)

        /** The coupon at currPos of the list was chosen. */
        fun onChoose(currPos: Int)

        /** The server found the page stale: load it again. */
        fun onTimeOut()
    }

    interface Presenter {
        fun preConvertConfig()

        fun showChooseDialog(context: Context, list: MutableList<MyBonusListBean.Page>, curPos: Int)

        fun convert(id: String?, amount: Double, scale: String?)
    }
}
