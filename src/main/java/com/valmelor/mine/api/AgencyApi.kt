package com.valmelor.mine.api

import com.valmelor.ad_base.bean.CertificationAuthBean
import com.valmelor.ad_base.net.BaseResponse
import io.reactivex.Observable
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
}
