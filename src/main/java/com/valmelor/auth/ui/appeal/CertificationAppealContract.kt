/*
 * Pairs the appeal screen with its presenter: the view calls appeal, and the presenter calls
 * appealSuccess back once the server accepts it.
 */
package com.valmelor.auth.ui.appeal

import app.base.BasePresenter
import app.base.BaseView

interface CertificationAppealContract {
    interface View : BaseView<Presenter> {
        fun appealSuccess()
    }

    interface Presenter : BasePresenter {
        fun appeal(realName: String, idCard: String, reason: String)
    }
}
