package com.valmelor.auth.api

import com.valmelor.ad_base.bean.CertificationAuthBean
import com.valmelor.ad_base.net.BaseResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The real-name certification's server calls. */
interface AuthApi {
    /** realName, idCard; answers the user's real-name state after this try */
    @POST("user/certification")
    fun certification(@Body map: HashMap<String, Any>): Observable<BaseResponse<CertificationAuthBean>>

    /** realName, idCard and the reason the reviewer reads */
    @POST("user/certificationAppeal")
    fun appeal(@Body map: HashMap<String, Any>): Observable<BaseResponse<Any>>
}
