/*
 * Pages through the user's coupon-change log ten rows at a time. It also loads the companies the
 * user holds coupons of, for the picker. The page counter is shared state that moves only when a
 * page arrives, so a failed load-more asks for the same page again.
 */
package com.valmelor.qm_company.ui.bonus

import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.qm_company.CompanyApiService
import com.valmelor.qm_company.bean.BonusDetailBean
import com.valmelor.qm_company.bean.MyBonusListBean

class BonusDetailPresenter(val view: BonusDetailContract.View) : BonusDetailContract.Presenter {
    private val api get() = ApiManager.create(CompanyApiService::class.java)
    private var page = 1

    override fun loadData(couponId: String?, name: String?, type: String, refresh: Boolean) {
        // For example, after page 3 has arrived, a load-more asks for 4 and a refresh asks for 1.
        val next = if (refresh) 1 else page + 1
        RxRequest.get(api.bonusLog(couponId, type, next, 10))!!.subscribe(object : HttpObserver<BonusDetailBean>() {
            override fun onSuccess(response: BaseResponse<BonusDetailBean>?) {
                // Set only here, so a request that fails leaves the counter where it was.
                page = next
                // A missing total is passed as 0, and missing rows as null.
                view.onLog(response?.resultObj?.total ?: 0, refresh, response?.resultObj?.rows)
            }
        })
    }

    override fun loadMyBonusList() {
        RxRequest.get(api.myBonus())!!.subscribe(object : HttpObserver<MyBonusListBean>() {
            override fun onSuccess(response: BaseResponse<MyBonusListBean>?) {
                view.onMyBonus(response?.resultObj?.pageList)
            }
        })
    }
}
