package com.valmelor.api

import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.qm_convert.bean.ConvertDetailBean
import com.valmelor.qm_convert.bean.ConvertRecordBean
import com.valmelor.qm_convert.bean.GoodsBean
import com.valmelor.qm_convert.bean.GoodsDetailBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The goods exchange's server calls. */
interface ConvertApi {
    @GET("goods/list")
    fun getGoodsList(): Observable<BaseResponse<List<GoodsBean>>>

    /** The goods with this user's exchange count (userNum) */
    @GET("goods/detail")
    fun getGoodsDetail(@Query("goodsId") goodsId: Long): Observable<BaseResponse<GoodsDetailBean>>

    /** Answers the new record's id */
    @POST("goods/exchange")
    fun exchange(@Query("goodsId") goodsId: Long): Observable<BaseResponse<Any>>

    /** The user's records, newest first, 10 a page from page 1 */
    @GET("convert/records")
    fun getConvertRecords(@Query("userId") userId: String, @Query("page") page: Int): Observable<BaseResponse<ConvertRecordBean>>

    @GET("convert/detail")
    fun getConvertDetail(@Query("id") id: Long): Observable<BaseResponse<ConvertDetailBean>>

    @GET("convert/detail")
    fun getDetail(@Query("id") id: Long): Observable<BaseResponse<ConvertDetailBean>>
}
