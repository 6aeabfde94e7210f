/*
 * Declares the Retrofit calls behind the feedback screens, each answering an RxJava Observable of
 * a BaseResponse. The problem types fill the form, pictures are uploaded one per call, and their
 * addresses are joined into the submission; the records and one record's detail are read back.
 */
package com.valmelor.mine.api

import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.mine.entity.FeedbackInfo
import com.valmelor.mine.entity.ProblemTypeInfo
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The feedback's server calls. */
interface FeedbackApi {
    @GET("feedback/types")
    fun queryProblemTypes(): Observable<BaseResponse<ArrayList<ProblemTypeInfo>>>

    /** the image file as the body; answers the picture's address */
    @POST("feedback/uploadImage")
    fun uploadImage(@Body image: RequestBody): Observable<BaseResponse<String>>

    /** problemType, problemContent, problemImages (addresses, comma-separated) */
    @POST("feedback/submit")
    fun submit(@Body map: HashMap<String, Any>): Observable<BaseResponse<Any>>

    @GET("feedback/list")
    fun queryRecords(): Observable<BaseResponse<FeedbackInfo>>

    /**
     * The id is a record's id from the list, sent as a query parameter.
     */
    @GET("feedback/detail")
    fun queryDetail(@Query("id") id: String): Observable<BaseResponse<FeedbackInfo.DataBean>>
}
