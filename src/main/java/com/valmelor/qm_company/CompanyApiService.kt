package com.valmelor.qm_company

import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.qm_company.bean.BonusDetailBean
import com.valmelor.qm_company.bean.CompanyDetailBean
import com.valmelor.qm_company.bean.ConvertConfigBean
import com.valmelor.qm_company.bean.MyBonusListBean
import com.valmelor.qm_company.bean.PublishListBean
import com.valmelor.qm_company.bean.VideoCompleteBean
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The company coupons' server calls; sort holds one value a filter tab (0 not sorted by, 1 ascending, 2 descending). */
interface CompanyApiService {
    @GET("company/publishList")
    fun publishList(@Query("page") page: Int, @Query("size") size: Int, @Query("sort") sort: String): Observable<BaseResponse<PublishListBean>>

    @GET("company/prePublishList")
    fun prePublishList(@Query("page") page: Int, @Query("size") size: Int, @Query("sort") sort: String): Observable<BaseResponse<PublishListBean>>

    @GET("company/detail")
    fun getCompanyDetail(@Query("couponId") id: String?): Observable<BaseResponse<CompanyDetailBean>>

    /** A reward video of the company was watched: the server credits its coupons. */
    @POST("company/videoComplete")
    fun videoComplete(@Query("couponId") couponId: String?): Observable<BaseResponse<VideoCompleteBean>>

    @GET("company/convertConfig")
    fun convertConfig(@Query("couponId") couponId: String?): Observable<BaseResponse<ConvertConfigBean>>

    /** Exchanges the user's data for coupons: body couponId, amount (coupons). */
    @POST("company/convert")
    fun convert(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    @GET("company/myBonus")
    fun myBonus(): Observable<BaseResponse<MyBonusListBean>>

    /** The user's coupon changes, newest first; type ALL, ADD or SUBTRACT; no couponId for every company. */
    @GET("company/bonusLog")
    fun bonusLog(@Query("couponId") couponId: String?, @Query("type") type: String, @Query("page") page: Int, @Query("size") size: Int): Observable<BaseResponse<BonusDetailBean>>
}
