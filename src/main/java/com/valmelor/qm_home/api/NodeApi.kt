/*
 * Retrofit declaration of the node-detail request, a GET on node/detail whose response wraps
 * NodeDetailBean.
 */
package com.valmelor.qm_home.api

import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.qm_home.bean.NodeDetailBean
import io.reactivex.Observable
import retrofit2.http.GET

interface NodeApi {
    @GET("node/detail")
    fun nodeDetail(): Observable<BaseResponse<NodeDetailBean>>
}
