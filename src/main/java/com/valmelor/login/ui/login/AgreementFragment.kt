package com.valmelor.login.ui.login

import android.widget.CheckBox
import com.valmelor.ad_base.base.BaseFragment
import com.valmelor.login.ui.dialog.UserAgreementDialog
import com.valmelor.qm_login.R

/** A login page with the agreement box: login goes out only once it is ticked; the hint dialog's confirm ticks it. */
abstract class AgreementFragment : BaseFragment() {
    private val agreement get() = requireView().findViewById<CheckBox>(R.id.check_agreement)

    fun isChecked(): Boolean = agreement.isChecked

    fun showHintDialog() {
        val dialog = UserAgreementDialog(mContext)
        dialog.setOnConfirmClickListener(object : UserAgreementDialog.OnConfirmClickListener {
            override fun onConfirmClick() {
                agreement.isChecked = true
            }
        })
        dialog.show()
    }
}
