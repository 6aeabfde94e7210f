/*
 * Turns each wallet request into one WalletApi call. Through the shared request helper, the
 * unwrapped result goes to the matching view callback. All three withdraw forms meet in the
 * private withdraw, which adds an auth code only when given one. Its error handler chooses between
 * starting an authorisation and the default error handling.
 */
package com.valmelor.mine.ui.wallet

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.ad_base.utils.BaseAuthUtils
import com.valmelor.mine.api.WalletApi
import com.valmelor.mine.entity.FundingDetailInfo
import io.reactivex.Observable

/**
 * The view must be an RxAppCompatActivity: answers are bound to its life. A withdrawal the server refuses for want
 * of an authorisation starts it (WeChat, or Alipay with the server's signed request); the view hands the code back.
 */
class WalletPresenter(val view: WalletContract.View) : WalletContract.Presenter {
    /**
     * A getter, so each use calls ApiManager.create again instead of keeping a field.
     */
    private val api get() = ApiManager.create(WalletApi::class.java)

    override fun queryWallet() = request(api.queryWallet()) { view.queryWalletSuccess(it) }

    override fun loadWithdrawSettings() = request(api.queryFeeRatio()) { view.setFeeRatio(it) }

    override fun loadWithdrawOptions() {
        // The two requests run independently, and either callback can arrive first.
        request(api.queryPrices()) { view.setPriceMenuData(it) }
        request(api.queryPayTypes()) { view.setPaymentTypeData(it) }
    }

    override fun withdraw(price: Double, type: String) = withdraw(price, type, null)

    override fun withdrawWithWeChatAuth(code: String, price: Double, type: String) = withdraw(price, type, code)

    /**
     * Sent the same way as the WeChat code, under authCode; only where the code came from differs.
     */
    override fun withdrawWithAliAuth(code: String, price: Double, type: String) = withdraw(price, type, code)

    private fun withdraw(price: Double, type: String, authCode: String?) {
        val map = hashMapOf<String, Any>("amount" to price, "withdrawType" to type)
        // A null code leaves the key out, so a first try sends just amount and withdrawType.
        authCode?.let { map["authCode"] = it }
        RxRequest.get(api.withdraw(map), view as RxAppCompatActivity)!!.subscribe(object : HttpObserver<FundingDetailInfo.DataBean>() {
            override fun onSuccess(response: BaseResponse<FundingDetailInfo.DataBean>?) {
                response?.resultObj?.let { view.withdrawSuccess(it) }
            }

            override fun onError(code: String, msg: String?) {
                // Only these two codes start an authorisation. For Alipay, the server's signed
                // request is fetched first and handed to the view. Any other code gets
                // HttpObserver's default handling.
                when (code) {
                    NEED_WECHAT_AUTH -> BaseAuthUtils.startAuth()
                    NEED_ALI_AUTH -> request(api.queryAliAuthInfo()) { view.getAliPaySignSuccess(it) }
                    else -> super.onError(code, msg)
                }
            }
        })
    }

    private fun <T> request(observable: Observable<BaseResponse<T>>, onResult: (T) -> Unit) {
        // Bound to the view activity's life; a success without resultObj never reaches onResult.
        RxRequest.get(observable, view as RxAppCompatActivity)!!.subscribe(object : HttpObserver<T>() {
            override fun onSuccess(response: BaseResponse<T>?) {
                response?.resultObj?.let(onResult)
            }
        })
    }

    companion object {
        /**
         * Compared with the code HttpObserver passes to onError.
         */
        const val NEED_WECHAT_AUTH = "NEED_WECHAT_AUTH"
        const val NEED_ALI_AUTH = "NEED_ALI_AUTH"
    }
}
