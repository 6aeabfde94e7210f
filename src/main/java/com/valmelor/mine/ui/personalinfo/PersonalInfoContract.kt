/*
 * Pairs a profile view that redraws from stored user data with a presenter that changes the nick
 * and the avatar.
 */
package com.valmelor.mine.ui.personalinfo

import app.base.BasePresenter
import app.base.BaseView

interface PersonalInfoContract {
    interface View : BaseView<Presenter> {
        fun refreshUserData()
    }

    interface Presenter : BasePresenter {
        fun modifyNick(nick: String)
        fun uploadAvatar(path: String)
    }
}
