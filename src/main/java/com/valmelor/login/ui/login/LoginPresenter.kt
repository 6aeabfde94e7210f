/*
 * Builds a request map for each way of logging in and sends it through RxRequest. Password, code
 * and one-click logins share subscribeLogin, which saves the user through
 * BindPresenter.saveUserData and then calls loginSuccess. A WeChat login does the same when the
 * server returns a login, and otherwise asks the view to bind a phone. Asking for a code only
 * shows a toast on success.
 */
package com.valmelor.login.ui.login

import com.blankj.utilcode.util.ToastUtils
import com.valmelor.ad_base.bean.UserBean
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import io.reactivex.Observable
import login.api.Api
import login.api.WeChatLoginBean
import login.ui.dialog.BindPresenter

class LoginPresenter(val view: LoginContract.View) : LoginContract.Presenter {

    override fun passwordLogin(phone: String, password: String) {
        val map = HashMap<String, Any>()
        map["phone"] = phone
        map["password"] = password
        subscribeLogin(ApiManager.create(Api::class.java).login(map))
    }

    override fun getLoginCheckCode(phone: String) {
        val map = HashMap<String, Any>()
        map["phone"] = phone
        map["type"] = "login"
        val observable = ApiManager.create(Api::class.java).getLoginCheckCode(map)
        // Nothing reaches the view here; the fragment's countdown runs whether this request
        // succeeds or not.
        RxRequest.get(observable)!!.subscribe(object : HttpObserver<Any>() {
            override fun onSuccess(response: BaseResponse<Any>?) {
                ToastUtils.showShort("短信发送成功,请注意接收！")
            }
        })
    }

    override fun codeLogin(phone: String, code: String) {
        val map = HashMap<String, Any>()
        map["phone"] = phone
        map["verifyCode"] = code
        subscribeLogin(ApiManager.create(Api::class.java).codeLogin(map))
    }

    override fun oneClickLogin(token: String) {
        val map = HashMap<String, Any>()
        map["token"] = token
        subscribeLogin(ApiManager.create(Api::class.java).oneClickLogin(map))
    }

    override fun weChatLogin(code: String) {
        val map = HashMap<String, Any>()
        map["code"] = code
        val observable = ApiManager.create(Api::class.java).weChatLogin(map)
        RxRequest.get(observable)!!.subscribe(object : HttpObserver<WeChatLoginBean>() {
            override fun onSuccess(response: BaseResponse<WeChatLoginBean>?) {
                response?.resultObj?.let {
                    // A WeChat account already bound to a phone logs in; otherwise it must be bound first.
                    val login = it.login
                    if (login != null) {
                        BindPresenter.saveUserData(login)
                        view.loginSuccess()
                    } else {
                        // Missing fields become empty strings, so bindAccount always gets non-null
                        // values.
                        view.bindAccount(it.openId ?: "", it.portrait ?: "", it.username ?: "")
                    }
                }
            }
        })
    }

    private fun subscribeLogin(observable: Observable<BaseResponse<UserBean>>) {
        // The !! throws if RxRequest.get answers null.
        RxRequest.get(observable)!!.subscribe(object : HttpObserver<UserBean>() {
            override fun onSuccess(response: BaseResponse<UserBean>?) {
                // When resultObj is null, nothing is saved and loginSuccess is not called.
                response?.resultObj?.let {
                    // The user's data is saved before loginSuccess, so it is already stored when
                    // the view reacts.
                    BindPresenter.saveUserData(it)
                    view.loginSuccess()
                }
            }
        })
    }
}
