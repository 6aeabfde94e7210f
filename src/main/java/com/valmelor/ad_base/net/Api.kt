package com.valmelor.ad_base.net

import com.valmelor.ad_base.bean.PersonalAuthInfo
import com.valmelor.ad_base.bean.UserBean
import io.reactivex.Observable
import retrofit2.http.GET

/** The base module's server calls. */
interface Api {
    @GET("user/personalAuth")
    fun queryPersonalAuth(): Observable<BaseResponse<PersonalAuthInfo>>

    /** The logged-in user with its agent state */
    @GET("user/info")
    fun queryUserInfo(): Observable<BaseResponse<UserBean.User>>
}
