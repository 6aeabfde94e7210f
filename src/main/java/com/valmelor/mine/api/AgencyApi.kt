package com.valmelor.mine.api

import com.valmelor.ad_base.bean.CertificationAuthBean
import com.valmelor.ad_base.net.BaseResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The mine module's server calls. */
interface AgencyApi {
    // settings, the mine tab and customer service
    @POST("user/loginOut")
    fun loginOut(): Observable<BaseResponse<Any>>

    @GET("user/authConfig")
    fun queryAuthConfig(@Query("userId") userId: String): Observable<BaseResponse<CertificationAuthBean>>

    /** The customer-service WeChat account */
    @GET("config/customerService")
    fun queryCustomerService(): Observable<BaseResponse<String>>

    /** the share link of an invite code */
    @GET("user/shareLink")
    fun queryShareLink(@Query("code") code: String): Observable<BaseResponse<Any>>

    /** nickName */
    @POST("user/modifyNick")
    fun modifyNick(@Body map: HashMap<String, Any>): Observable<BaseResponse<Any>>

    /** the image file as the body; answers the avatar's address */
    @POST("user/uploadAvatar")
    fun uploadAvatar(@Body image: RequestBody): Observable<BaseResponse<String>>

    /** inviteCode */
    @POST("user/bindInviter")
    fun bindInviter(@Body map: HashMap<String, Any>): Observable<BaseResponse<Any>>
}
