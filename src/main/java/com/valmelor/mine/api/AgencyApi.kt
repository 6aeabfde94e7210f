package com.valmelor.mine.api

import io.reactivex.Observable
import com.valmelor.ad_base.net.BaseResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The mine module's server calls. */
interface AgencyApi {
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
