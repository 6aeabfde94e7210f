package com.valmelor.mine.api

import com.valmelor.ad_base.bean.CertificationAuthBean
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.mine.entity.AgencyConfigBean
import com.valmelor.mine.entity.AgencyHomeConfigInfo
import com.valmelor.mine.entity.AgencyInfo
import com.valmelor.mine.entity.AgencySignUpInfo
import com.valmelor.mine.entity.AreaBean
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

    // agency
    /** each grade's terms and whether the user may apply (1), upgrade (2) or holds it (3) */
    @GET("agent/config")
    fun getAgencyConfig(): Observable<BaseResponse<ArrayList<AgencyHomeConfigInfo>>>

    /** the areas under parentId (0: the top) */
    @GET("agent/areas")
    fun getAreaData(@Query("parentId") parentId: Int): Observable<BaseResponse<MutableList<AreaBean>>>

    @POST("agent/apply")
    fun applyAgency(@Query("areaId") areaId: Int, @Query("grade") grade: Int): Observable<BaseResponse<AgencyConfigBean>>

    @POST("agent/update")
    fun updateAgency(@Query("areaId") areaId: Int, @Query("grade") grade: Int): Observable<BaseResponse<AgencyConfigBean>>

    /** the user's sign-up, null when none */
    @GET("agent/signUpInfo")
    fun getSignUpInfo(): Observable<BaseResponse<AgencySignUpInfo>>

    /** code 2: the user may not sign up yet (msg says why) */
    @POST("agent/signUp")
    fun signUp(@Query("name") name: String?, @Query("areaId") areaId: Int, @Query("grade") grade: Int): Observable<BaseResponse<AgencySignUpInfo>>

    /** the user's agency with a page of the direct invitees; listType 0 all, 1 can be appointed, 2 can be resigned */
    @GET("agent/list")
    fun getAgencyList(@Query("listType") listType: Int, @Query("page") page: Int): Observable<BaseResponse<AgencyInfo>>

    /** the agency of someone in the user's team */
    @GET("agent/userInfo")
    fun getH5AgentInfo(@Query("userId") userId: Int): Observable<BaseResponse<AgencyInfo>>

    @POST("agent/appoint")
    fun appoint(@Query("userId") ids: ArrayList<Any>): Observable<BaseResponse<Any>>

    @POST("agent/appoint")
    fun appointmentInvite(@Query("userId") userId: Any): Observable<BaseResponse<Any>>

    @POST("agent/resign")
    fun resign(@Query("userId") id: Int): Observable<BaseResponse<Any>>

    @POST("agent/resign")
    fun exitAgent(@Query("userId") id: Int): Observable<BaseResponse<Any>>
}
