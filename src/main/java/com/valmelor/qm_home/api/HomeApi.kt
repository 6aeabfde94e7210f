package com.valmelor.qm_home.api

import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.qm_home.bean.DataDetailBean
import com.valmelor.qm_home.bean.HomeDataBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The home module's server calls. */
interface HomeApi {
    @GET("home/data")
    fun getHomeData(): Observable<BaseResponse<HomeDataBean>>

    /** The node-complete reward, once per user. */
    @POST("node/receiveSpeed")
    fun receiveNodeSpeed(): Observable<BaseResponse<Any>>

    /** A page of the data log between two times ("yyyy-MM-dd HH:mm:ss", null for open), of one type or all (null). */
    @GET("data/log")
    fun dataLog(@Query("startTime") startTime: String?, @Query("endTime") endTime: String?, @Query("type") type: Int?,
                @Query("page") page: Int, @Query("size") size: Int): Observable<BaseResponse<DataDetailBean>>
}
