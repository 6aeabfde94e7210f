package login.api

import com.valmelor.ad_base.bean.UserBean
import com.valmelor.ad_base.net.BaseResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The login module's server calls. */
interface Api {
    /** phone, password */
    @POST("user/login")
    fun login(@Body map: HashMap<String, Any>): Observable<BaseResponse<UserBean>>

    /** phone, verifyCode */
    @POST("user/codeLogin")
    fun codeLogin(@Body map: HashMap<String, Any>): Observable<BaseResponse<UserBean>>

    /** token from the carrier's one-click check */
    @POST("user/oneClickLogin")
    fun oneClickLogin(@Body map: HashMap<String, Any>): Observable<BaseResponse<UserBean>>

    /** code from WeChat sign-in; an unbound account comes back without login */
    @POST("user/weChatLogin")
    fun weChatLogin(@Body map: HashMap<String, Any>): Observable<BaseResponse<WeChatLoginBean>>

    /** openId, portrait, username, phone, verifyCode */
    @POST("user/bind")
    fun bind(@Body map: HashMap<String, Any>): Observable<BaseResponse<UserBean>>

    /** SMS code for binding a phone */
    @GET("sms/bindCode")
    fun getCheckCode(@Query("phone") phone: String): Observable<BaseResponse<Any>>

    /** phone, type = "forget" */
    @POST("sms/code")
    fun getForgetCheckCode(@Body map: HashMap<String, Any>): Observable<BaseResponse<Any>>

    /** phone, type = "login" */
    @POST("sms/code")
    fun getLoginCheckCode(@Body map: HashMap<String, Any>): Observable<BaseResponse<Any>>

    /** phone, verifyCode, newPwd, confirmNewPwd */
    @POST("user/updatePassword")
    fun updatePassword(@Body map: HashMap<String, Any>): Observable<BaseResponse<Any>>
}

/** The WeChat account behind a sign-in code, and its login when it is bound to a phone. */
class WeChatLoginBean(val openId: String?, val portrait: String?, val username: String?, val login: UserBean?)
