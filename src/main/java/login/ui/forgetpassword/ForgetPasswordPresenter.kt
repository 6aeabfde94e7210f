/*
 * Resets a forgotten password. updatePassword gathers the phone, the code and both password
 * entries from the view, posts them, and calls view.updateSuccess on success. getCheckCode
 * requests a code for the phone beforehand.
 */
package login.ui.forgetpassword

import com.blankj.utilcode.util.ToastUtils
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.trello.rxlifecycle2.components.support.RxFragment
import login.api.Api

class ForgetPasswordPresenter(val view: ForgetPasswordContract.View) : ForgetPasswordContract.Presenter{

    override fun updatePassword() {
        val map = HashMap<String, Any>()
        map["phone"] = view.getInputPhone()
        map["verifyCode"] = view.getInputCheckCode()
        map["newPwd"] = view.getInputPassword()
        map["confirmNewPwd"] = view.getInputPasswordAgain()
        val observable = ApiManager.create(Api::class.java).updatePassword(map)
        // Passing the view as an RxFragment requires the view to be one; any other type throws
        // ClassCastException here.
        RxRequest.get(observable, view as RxFragment)!!.subscribe(object : HttpObserver<Any>(){
            override fun onSuccess(response: BaseResponse<Any>?) {
                view.updateSuccess()
            }
        })
    }
    override fun getCheckCode() {
        val map = HashMap<String,Any>()
        map["phone"] = view.getInputPhone()
        // Unlike the bind flow's code request, which passes only the phone, this request sends a
        // map with type set to forget.
        map["type"] = "forget"
        val observable = ApiManager.create(Api::class.java).getForgetCheckCode(map)
        RxRequest.get(observable)!!.subscribe(object : HttpObserver<Any>(){
            override fun onSuccess(response: BaseResponse<Any>?) {
                ToastUtils.showShort("短信发送成功,请注意接收！")
            }
        })
    }

}
