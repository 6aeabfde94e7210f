/*
 * Shows the result of a withdrawal: the amount, the handling fee, the amount received and the
 * payout channel. All of these come from a FundingDetailInfo.DataBean passed as the serializable
 * extra "data". The bottom button is relabelled to read as completion and only closes the screen.
 * When the extra is absent, every field keeps the text the layout gives it.
 */
package com.valmelor.mine.ui.withdraw

import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import app.config.LayoutConfig
import com.valmelor.ad_base.base.BaseActivity
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.mine.entity.FundingDetailInfo
import com.valmelor.qm_mine.R

@Route(path = "/mine/withdrawSuccess")
class WithdrawSuccessActivity : BaseActivity() {

    private var mData: FundingDetailInfo.DataBean? = null

    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(R.layout.activity_withdraw_success)
    }

    override fun configTitleLayout(appbarBinding: BaseLayoutTitleBinding?) {
        // The title is set only when the base class hands over a title binding, and a null binding
        // leaves the title untouched.
        appbarBinding?.tvTitle?.run {
            text = baseContext.resources.getString(R.string.withdraw_success)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.bottom_menu).text = baseContext.resources.getString(R.string.complete)
        findViewById<TextView>(R.id.bottom_menu).setOnClickListener { finish() }

        // A missing extra leaves mData null, so the let block below is skipped.
        if (intent.getSerializableExtra("data") != null) {
            // The extra must be a DataBean, since any other serializable type makes this cast
            // throw.
            mData = intent.getSerializableExtra("data") as FundingDetailInfo.DataBean
        }
        mData?.let {
            findViewById<TextView>(R.id.text_withdraw_price).text = it.amount
            findViewById<TextView>(R.id.text_handling_fee).text = it.handingAmount.toString()
            findViewById<TextView>(R.id.text_amount_received).text = it.actualAmount.toString()

            // Only WXPAY and ALIPAY map to labels, so any other value, including null, leaves
            // text_withdraw_type as the layout has it.
            when (it.withdrawType) {
                "WXPAY" -> {
                    findViewById<TextView>(R.id.text_withdraw_type).text = baseContext.resources.getString(R.string.wechat)
                }
                "ALIPAY" -> {
                    findViewById<TextView>(R.id.text_withdraw_type).text = baseContext.resources.getString(R.string.alipay)
                }
            }
        }

    }
}
