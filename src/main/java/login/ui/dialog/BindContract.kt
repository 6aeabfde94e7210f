/*
 * Pairs a presenter that binds an account and requests a code with a view that supplies phone and
 * code input.
 */
package login.ui.dialog

import app.base.BasePresenter
import app.base.BaseView

interface BindContract{
    interface Presenter : BasePresenter{
        fun bind(openId:String,portrait:String,username:String)
        fun getCheckCode()
    }
    interface View : BaseView<Presenter>{
        fun bindSuccess()
        fun getInputPhone():String
        fun getInputCode():String
    }
}
