/*
 * Retrofit interface for the team detail call; Retrofit omits a null @Query value, so a null
 * status sends no status parameter.
 */
package app.api

import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.qm_home.bean.TeamDetailBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface TeamApiService {
    /** status null: every member, 1 online, 0 offline. */
    @GET("team/detail")
    fun getTeamDetail(@Query("status") status: Int?): Observable<BaseResponse<TeamDetailBean?>>
}
