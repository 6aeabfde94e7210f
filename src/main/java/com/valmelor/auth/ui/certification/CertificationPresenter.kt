package com.valmelor.auth.ui.certification

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.valmelor.ad_base.bean.CertificationAuthBean
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.auth.api.AuthApi

/** The view must be an RxAppCompatActivity: answers are bound to its life. */
class CertificationPresenter(val view: CertificationContract.View) : CertificationContract.Presenter {
    /** Stores the status, and the name and ID number the server now holds, before the view is told. */
    override fun certify(realName: String, idCard: String) {
        val observable = ApiManager.create(AuthApi::class.java).certification(hashMapOf<String, Any>("realName" to realName, "idCard" to idCard))
        RxRequest.get(observable, view as RxAppCompatActivity)!!.subscribe(object : HttpObserver<CertificationAuthBean>() {
            override fun onSuccess(response: BaseResponse<CertificationAuthBean>?) {
                val bean = response?.resultObj ?: return
                DataManager.putInt("user_auth_status", bean.authStatus)
                bean.realName?.let { DataManager.putString("user_real_name", it) }
                bean.idCard?.let { DataManager.putString("user_id_card", it) }
                view.certifyAnswered(bean)
            }
        })
    }
}
