package com.valmelor.qm_home.api

import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.qm_home.bean.HomeDataBean
import io.reactivex.Observable
import retrofit2.http.GET

/** The home module's server calls. */
interface HomeApi {
    @GET("home/data")
    fun getHomeData(): Observable<BaseResponse<HomeDataBean>>
}
