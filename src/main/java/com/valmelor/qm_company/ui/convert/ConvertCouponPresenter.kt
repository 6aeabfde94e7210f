/*
 * Fetches the exchange terms for one company's coupons and submits an exchange of data for
 * coupons. On success it shows a toast, opens the result page with the company id and type 1, and
 * closes the current screen. The success path casts the view to BaseActivity, so the view has to
 * be one.
 */
package com.valmelor.qm_company.ui.convert

import android.os.Bundle
import com.valmelor.ad_base.base.BaseActivity
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RequestBodyBuilder
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.qm_company.CompanyApiService
import com.valmelor.qm_company.bean.ConvertConfigBean

class ConvertCouponPresenter(val view: ConvertCouponContract.View) : ConvertCouponContract.Presenter {
    /**
     * A getter, so each use calls ApiManager.create again.
     */
    private val api get() = ApiManager.create(CompanyApiService::class.java)

    override fun getConvertConfig(id: String?) {
        RxRequest.get(api.convertConfig(id))!!.subscribe(object : HttpObserver<ConvertConfigBean>() {
            override fun onSuccess(response: BaseResponse<ConvertConfigBean>?) {
                // onConfig is called only when the response carries a bean; otherwise the view
                // hears nothing.
                response?.resultObj?.let { view.onConfig(it) }
            }
        })
    }

    override fun convertCoupon(id: String?, amount: Double) {
        // couponId and amount go into one body built by RequestBodyBuilder, matching the convert
        // endpoint's fields.
        RxRequest.get(api.convert(RequestBodyBuilder.create().add("couponId", id).add("amount", amount).build()))!!
            .subscribe(object : HttpObserver<Any?>() {
                override fun onSuccess(response: BaseResponse<Any?>?) {
                    (view as BaseActivity).showToast("兑换成功")
                    val bundle = Bundle()
                    bundle.putString("id", id)
                    bundle.putInt("type", 1)
                    // The result page gets the company id and type 1 through the bundle.
                    RouteUtil.navigate("/company/convert_success", bundle)
                    // Closes the exchange screen after the result page has been started.
                    view.finish()
                }
            })
    }
}
