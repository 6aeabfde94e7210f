/*
 * Lets the presenter read the typed invite code and report a successful binding.
 */
package com.valmelor.mine.ui.bindinviter

import app.base.BasePresenter
import app.base.BaseView

interface BindInviterContract {
    interface View : BaseView<Presenter> {
        fun bindSuccess()
        fun getInputInviterCode(): String
    }

    interface Presenter : BasePresenter {
        fun bindInviter()
    }
}
