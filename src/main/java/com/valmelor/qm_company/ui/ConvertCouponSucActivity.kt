/*
 * Confirms a finished coupon operation and picks its content from the type extra. Type 1 shows the
 * exchange block with a link to the coupon detail page. Type 2 shows the cash-out block with the
 * paid amount and a link to the wallet. The id and price extras feed those links and the amount
 * text, and the inherited mBundle carries values to the next route.
 */
package com.valmelor.qm_company.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.config.LayoutConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.valmelor.ad_base.base.BaseActivity
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.qm_company.R

@Route(path = "/company/convert_success")
class ConvertCouponSucActivity : BaseActivity() {
    //type=1兑换分红券，type=2兑现分红券
    var type: Int = 0
    var id: String? = ""
    var price: Double? = 0.0

    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(R.layout.activity_convert_bonus_success)
    }


    override fun onInit(bundle: Bundle?) {
        //初始化
        type = intent.getIntExtra("type", 1)
        id = intent.getStringExtra("id")
        price = intent.getDoubleExtra("price", 0.0)
        appbarBinding?.tvTitle?.text =
            if (type == 1) "兑换分红券" else "提前兑现分红券"
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.tvHint).text = "兑换成功"
                findViewById<LinearLayout>(R.id.llConvert).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDetail).setOnClickListener {
                    // Stores the coupon id in the inherited bundle under the id key for the detail
                    // route; the id is null if the extra was absent.
                    mBundle.putString("id", id)
                    RouteUtil.navigate("/company/detail", mBundle)
                    finish()
                }
            }
            2 -> {
                findViewById<TextView>(R.id.tvHint).text = "兑现成功"
                findViewById<LinearLayout>(R.id.llPreConvert).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvRemain).text = "兑现金额：¥" + UIHelper.formatPrice(price)
                findViewById<TextView>(R.id.tvWallet).setOnClickListener {
                    RouteUtil.navigate("/mine/wallet", mBundle)
                    finish()
                }
            }
        }
        // Goes to the app main route; unlike the two links above, this does not call finish.
        findViewById<AppCompatButton>(R.id.btnBack).setOnClickListener {
            RouteUtil.navigate("/app/app_main")
        }
    }
}
