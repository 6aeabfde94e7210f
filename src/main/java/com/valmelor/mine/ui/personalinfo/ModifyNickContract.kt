/*
 * Pairs a view that supplies the typed nick and hears of success with a presenter that submits it.
 */
package com.valmelor.mine.ui.personalinfo

import app.base.BasePresenter
import app.base.BaseView

interface ModifyNickContract {
    interface View : BaseView<Presenter> {
        fun getInputNick(): String
        fun modifySuccess()
    }

    interface Presenter : BasePresenter {
        fun submit()
    }
}
