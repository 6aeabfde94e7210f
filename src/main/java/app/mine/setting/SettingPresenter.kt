/*
 * Settings-screen presenter that sends three network requests through ApiManager and RxRequest and
 * reports each result back to the view. Logout clears the stored login info and tells the view it
 * succeeded, whether the server answers with success or with an error. The auth-config query
 * caches the returned auth status in DataManager before notifying the view. The personal-auth
 * query only works when the view is an RxAppCompatActivity, since it casts the view to pass it
 * along with the request.
 */
package app.mine.setting

import com.valmelor.mine.api.AgencyApi
import com.valmelor.ad_base.bean.CertificationAuthBean
import com.valmelor.ad_base.bean.PersonalAuthInfo
import com.valmelor.ad_base.net.Api
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.ad_base.utils.DataManager
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class SettingPresenter(val view: SettingContract.View) :
    SettingContract.Presenter {
    override  fun loginOut() {
        val loginOutApi = ApiManager.create(AgencyApi::class.java)
        // The !! throws if RxRequest.get returns null; unlike queryPersonalAuth, no activity is
        // passed with this request.
        RxRequest.get(loginOutApi.loginOut())!!.subscribe(object : HttpObserver<Any>() {
            override protected fun  onSuccess(response: BaseResponse<Any>?) {
                //清空登录信息
                DataManager.clearLoginInfo()
                view.loginOutSuccess()
            }
            /**
             * 服务端返回后台错误
             * call when server  return
             * error
             */
            override protected fun  onError(code: String, msg: String?) {
                // The error path mirrors onSuccess, so the user is logged out locally even when
                // the server rejects the request.
                DataManager.clearLoginInfo()
                view.loginOutSuccess()
            }
        })
    }

    override  fun queryAuthConfig() {
        val userInfoApi = ApiManager.create(AgencyApi::class.java)
        RxRequest.get(userInfoApi.queryAuthConfig(DataManager.getUserId()))!!.subscribe(object : HttpObserver<CertificationAuthBean>() {
            override protected fun  onSuccess(response: BaseResponse<CertificationAuthBean>?) {
                // Both the success flag and a non-null result are required; otherwise nothing is
                // cached and the view is not called.
                if (response?.success == true && response.resultObj != null) {
                    response.resultObj?.let {
                        // Stored before the view callbacks run, so the cached status is already
                        // updated when they execute.
                        DataManager.put("user_auth_status", it.authStatus)
                        view.queryAuthConfigSuccess(it)
                        view.refreshData()
                    }
                }
            }
        })
    }

    override  fun queryPersonalAuth() {
        val api = ApiManager.create(Api::class.java)
        // The cast throws ClassCastException unless the view is an RxAppCompatActivity.
        RxRequest.get(api.queryPersonalAuth(), view as RxAppCompatActivity)!!.subscribe(object : HttpObserver<PersonalAuthInfo>() {
            override protected fun  onSuccess(response: BaseResponse<PersonalAuthInfo>?) {
                // Unlike queryAuthConfig, the success flag is not checked here; any non-null
                // result reaches the view.
                if (response?.resultObj != null) {
                    view.setPersonalAuthData(response.resultObj!!)
                }
            }
        })
    }

}
