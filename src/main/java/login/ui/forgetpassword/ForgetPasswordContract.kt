/*
 * Pairs a presenter that resets the password and requests a code with a view that supplies the
 * phone, the code and both password entries.
 */
package login.ui.forgetpassword

import app.base.BasePresenter
import app.base.BaseView

interface ForgetPasswordContract{
    interface Presenter : BasePresenter{
        fun updatePassword()
        fun getCheckCode()
    }

    interface View : BaseView<Presenter>{
        fun getInputCheckCode():String
        fun getInputPassword():String
        fun getInputPasswordAgain():String
        fun getInputPhone():String
        fun updateSuccess()
    }
}
