package com.valmelor.auth.ui.certification

import app.base.BasePresenter
import app.base.BaseView
import com.valmelor.ad_base.bean.CertificationAuthBean

interface CertificationContract {
    interface View : BaseView<Presenter> {
        /** The server's answer to a try: passed (status 1) or refused, with the tries left. */
        fun certifyAnswered(bean: CertificationAuthBean)
    }

    interface Presenter : BasePresenter {
        fun certify(realName: String, idCard: String)
    }
}
