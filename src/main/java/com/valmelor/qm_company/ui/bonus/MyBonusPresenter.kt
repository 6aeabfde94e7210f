/*
 * Loads the user's coupon summary for the view and shows two fixed explanation dialogs through one
 * helper. Each dialog has a title, a message and a single acknowledge button.
 */
package com.valmelor.qm_company.ui.bonus

import android.app.Activity
import android.content.Context
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.ad_base.widget.ADialog
import com.valmelor.qm_company.CompanyApiService
import com.valmelor.qm_company.bean.MyBonusListBean

class MyBonusPresenter(val view: MyBonusContract.View) : MyBonusContract.Presenter {
    override fun loadMyBonus() {
        RxRequest.get(ApiManager.create(CompanyApiService::class.java).myBonus())!!.subscribe(object : HttpObserver<MyBonusListBean>() {
            override fun onSuccess(response: BaseResponse<MyBonusListBean>?) {
                // The whole bean goes to the view, or null when the response has none.
                view.onMyBonus(response?.resultObj)
            }
        })
    }

    override fun onFreezeHintClick(activity: Activity) {
        hint(activity, "冻结分红券", "到达企业分红时间后，您的分红券不会消失，处于冻结状态；冻结中的分红券后期可用来兑换股份（暂未上线，敬请期待）")
    }

    override fun showScaleInfo(context: Context, scale: Double?) {
        // The scale is formatted by UIHelper.formatNumber and placed before a percent sign. A null
        // scale is passed to formatNumber as it is.
        hint(context, "分红券价值", "分红券价值按当前价值的${UIHelper.formatNumber(scale)}%估算，即提前兑现可得的金额")
    }

    private fun hint(context: Context, title: String, message: String) {
        // One button only, so the dialog just needs acknowledging.
        ADialog.Builder(context).setTitle(title).setMessage(message).singleButton().setButtonText("我知道了").show()
    }
}
