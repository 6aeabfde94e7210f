package com.valmelor.mine.ui.mine

import app.base.BaseView
import com.valmelor.ad_base.bean.CertificationAuthBean

interface MineContract {
    interface View : BaseView<Presenter> {
        fun queryAuthConfigSuccess(data: CertificationAuthBean)
        fun refreshUserData()
    }

    interface Presenter {
        fun onAuthClick()
        fun refreshData()
        /** The Lottie asset folder (data.json, images/) of an agent level */
        fun getLevelFolder(level: Int): String
    }
}
