package com.valmelor.qm_company

import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.qm_company.bean.PreConvertConfigBean
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** Early cash-out of coupons into the wallet. */
interface PreConvertService {
    @GET("company/preConvertConfig")
    fun preConvertConfig(): Observable<BaseResponse<PreConvertConfigBean>>

    /** Body couponId, amount (money), scale (the share the page showed; a stale one is answered with code 100181). */
    @POST("company/preConvert")
    fun convert(@Body body: RequestBody): Observable<BaseResponse<Any?>>
}
