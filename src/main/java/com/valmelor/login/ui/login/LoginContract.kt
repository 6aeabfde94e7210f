/*
 * Binds the login screens to one presenter. Each way of logging in ends in loginSuccess, except a
 * WeChat account with no bound phone, which ends in bindAccount with its openId, portrait and
 * username.
 */
package com.valmelor.login.ui.login

import app.base.BasePresenter
import app.base.BaseView

interface LoginContract {
    interface Presenter : BasePresenter {
        fun passwordLogin(phone: String, password: String)
        fun getLoginCheckCode(phone: String)
        fun codeLogin(phone: String, code: String)
        fun oneClickLogin(token: String)
        fun weChatLogin(code: String)
    }

    interface View : BaseView<Presenter> {
        fun loginSuccess()
        fun bindAccount(openId: String, portrait: String, username: String)
    }
}
