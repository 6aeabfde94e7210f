package com.valmelor.api

import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.qm_company.bean.MineCompanyBean
import io.reactivex.Observable
import retrofit2.http.GET

interface CompanyApi {
    /** The companies the user holds coupons of. */
    @GET("company/mine")
    fun getMineCompanyList(): Observable<BaseResponse<List<MineCompanyBean>>>
}
