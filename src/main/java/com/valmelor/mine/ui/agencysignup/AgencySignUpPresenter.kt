/*
 * Drives the agency sign-up screen. start shows the user's existing sign-up, or else the form with
 * the first areas. Areas are then fetched by parent id as the user picks them, and signUp sends
 * name, area and grade, showing the result the way start does.
 */
package com.valmelor.mine.ui.agencysignup

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.mine.api.AgencyApi
import com.valmelor.mine.entity.AgencySignUpInfo
import com.valmelor.mine.entity.AreaBean

/** The server refuses with code 2 while the user may not sign up yet; that reason shows in the hint dialog, others as a toast. */
class AgencySignUpPresenter(val view: AgencySignUpContractView) : AgencySignUpContractPresenter {
    /**
     * Getters: the API is built and the view cast at each use, so a view that is not an
     * RxAppCompatActivity fails at its first request.
     */
    private val api get() = ApiManager.create(AgencyApi::class.java)
    private val activity get() = view as RxAppCompatActivity

    override fun start() {
        RxRequest.get(api.getSignUpInfo(), activity)!!.subscribe(object : HttpObserver<AgencySignUpInfo>() {
            override fun onSuccess(response: BaseResponse<AgencySignUpInfo>?) {
                val info = response?.resultObj
                if (info == null) {
                    view.showApplyView()
                    // The form starts from the areas of parent id 0.
                    getAreaData(0)
                } else view.showSuccessView(info)
            }
        })
    }

    override fun getAreaData(parentId: Int) {
        RxRequest.get(api.getAreaData(parentId), activity)!!.subscribe(object : HttpObserver<MutableList<AreaBean>>() {
            override fun onSuccess(response: BaseResponse<MutableList<AreaBean>>?) {
                view.onAreaData(response?.resultObj)
            }
        })
    }

    override fun signUp(name: String?, areaId: Int, grade: Int) {
        RxRequest.get(api.signUp(name, areaId, grade), activity)!!.subscribe(object : HttpObserver<AgencySignUpInfo>() {
            override fun onSuccess(response: BaseResponse<AgencySignUpInfo>?) {
                response?.resultObj?.let { view.showSuccessView(it) }
            }

            override fun onError(code: String, msg: String?) {
                // The code arrives as a string, so it is compared with "2", not 2; a null message
                // shows an empty hint.
                if (code == "2") view.showHintDialog(msg ?: "") else super.onError(code, msg)
            }
        })
    }
}
