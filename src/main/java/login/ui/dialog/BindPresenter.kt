/*
 * Binds an external account to a phone number. bind reads the phone and code from the view, posts
 * them with the given identity fields, and on a result saves the returned user with DataManager
 * before calling view.bindSuccess. getCheckCode asks the server to send a code to the view's phone
 * and shows a toast on success. saveUserData is in the companion object, so it can be called
 * without a presenter instance.
 */
package login.ui.dialog

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.valmelor.ad_base.bean.UserBean
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.ad_base.utils.DataManager
import login.api.Api

class BindPresenter(val view: BindContract.View): BindContract.Presenter{
    companion object {
    /**
     * Always clears FIRST_LOGIN, even for a null bean. Each other key is written only when its
     * value is non-null, so a missing field keeps whatever was stored before. user_auth_status is
     * written whenever user exists.
     */
    fun saveUserData(bean: UserBean?){
        with(DataManager){
            putBoolean("FIRST_LOGIN", false)
            bean?.token?.let{
                putString("user_token", it)
            }
            bean?.user?.id?.let{
                putString("user_id", it.toInt().toString())
            }
            bean?.user?.invitationCode?.let{
                putString("USER_CODE", it)
            }
            bean?.user?.phone?.let{
                putString("user_phone", it)
            }
            bean?.user?.portrait?.let{
                putString("user_avatar", it)
            }
            LogUtils.e("save userName:${bean?.user?.username}")
            bean?.user?.username?.let{
                putString("user_name", it)
            }
            bean?.user?.realName?.let{
                putString("user_real_name", it)
            }
            bean?.user?.idCard?.let{
                putString("user_id_card", it)
            }
            bean?.user?.let{
                putInt("user_auth_status", it.authStatus)
            }
        }
    }
    }

    override fun bind(openId: String, portrait: String, username: String) {
        val map = HashMap<String, Any>()
        map["openId"] = openId
        map["portrait"] = portrait
        map["username"] = username
        // Phone and code are read from the view when bind is called, so the view must already hold
        // the final input.
        map["phone"] = view.getInputPhone()
        map["verifyCode"] = view.getInputCode()
        val observable = ApiManager.create(Api::class.java).bind(map)
        RxRequest.get(observable)!!.subscribe(object: HttpObserver<UserBean>(){
            override fun onSuccess(response: BaseResponse<UserBean>?) {
                response?.resultObj?.let{
                    saveUserData(it)
                    view.bindSuccess()
                }
            }
        })
    }

    override fun getCheckCode() {
        val observable = ApiManager.create(Api::class.java).getCheckCode(view.getInputPhone())
        RxRequest.get(observable)!!.subscribe(object: HttpObserver<Any>(){
            override fun onSuccess(response: BaseResponse<Any>?) {
                ToastUtils.showShort("短信发送成功,请注意接收！")
            }
        })
    }
}
