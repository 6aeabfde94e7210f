package com.valmelor.mine.ui.agencysignup

import com.valmelor.mine.entity.AgencySignUpInfo
import com.valmelor.mine.entity.AreaBean

interface AgencySignUpContractView {
    var presenter: AgencySignUpContractPresenter
    fun showHintDialog(hint: String)
    fun showApplyView()
    fun showSuccessView(data: AgencySignUpInfo)
    fun onAreaData(data: MutableList<AreaBean>?)
}

interface AgencySignUpContractPresenter {
    /** Shows the user's sign-up, or the form when there is none. */
    fun start()
    fun getAreaData(parentId: Int)
    fun signUp(name: String?, areaId: Int, grade: Int)
}
