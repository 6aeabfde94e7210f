package com.valmelor.mine.api

import com.valmelor.ad_base.bean.PaymentMethodBean
import com.valmelor.mine.entity.FundingDetailInfo
import com.valmelor.mine.entity.PriceMenuInfo
import com.valmelor.mine.entity.WalletInfo
import com.valmelor.ad_base.net.BaseResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The wallet's server calls. */
interface WalletApi {
    @GET("wallet/info")
    fun queryWallet(): Observable<BaseResponse<WalletInfo>>

    /** the withdraw fee in percent, e.g. "5" */
    @GET("wallet/feeRatio")
    fun queryFeeRatio(): Observable<BaseResponse<String>>

    @GET("wallet/prices")
    fun queryPrices(): Observable<BaseResponse<ArrayList<PriceMenuInfo>>>

    @GET("wallet/payTypes")
    fun queryPayTypes(): Observable<BaseResponse<ArrayList<PaymentMethodBean>>>

    /** amount, withdrawType, and authCode once the server asked for an authorisation (code NEED_WECHAT_AUTH / NEED_ALI_AUTH) */
    @POST("wallet/withdraw")
    fun withdraw(@Body map: HashMap<String, Any>): Observable<BaseResponse<FundingDetailInfo.DataBean>>

    /** the signed request Alipay's authorisation is started with */
    @GET("wallet/aliAuthInfo")
    fun queryAliAuthInfo(): Observable<BaseResponse<String>>

    /** the funds flow, newest first, page from 1 */
    @GET("wallet/funding")
    fun queryFunding(@Query("page") page: Int): Observable<BaseResponse<FundingDetailInfo>>
}
