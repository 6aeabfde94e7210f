/*
 * The activity asks the presenter for the conversion config of the coupon id passed in the intent,
 * and the presenter answers through onConfig, which stores the bean and fills the header, hints
 * and rule text. Until that callback runs, mConfigBean is uninitialized, so the fill-all click and
 * check() return early. Every text change runs check(), which parses the amount, updates the
 * button label and hints, and enables the convert button only for an amount within all limits. A
 * click then sends couponId and mExpectCoupon to the presenter.
 */
package com.valmelor.qm_company.ui.convert

import android.os.Bundle
import android.text.Html
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.valmelor.ad_base.base.BaseActivity
import com.valmelor.ad_base.listener.TextWatcherAdapter
import app.config.LayoutConfig
import com.valmelor.ad_base.ext.loadImage
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.qm_company.R
import com.valmelor.qm_company.bean.ConvertConfigBean
import com.valmelor.qm_company.filter.AmountInputFilter
import kotlinx.android.synthetic.main.activity_conver_coupon.*

@Route(path = "/company/convert")
class ConvertCouponActivity : BaseActivity(), ConvertCouponContract.View {
    lateinit var mConfigBean: ConvertConfigBean

    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(R.layout.activity_conver_coupon)
    }

    private var couponId: String? = null
    override var presenter: ConvertCouponContract.Presenter = ConvertCouponPresenter(this)

    override fun onConfig(configBean: ConvertConfigBean) {
        mConfigBean = configBean
        ivHead.loadImage(configBean.enterpriseLogo, 4)
        tvName.text = configBean.enterpriseName
        tvAvailable.text = "当前可用数据:" + UIHelper.toSizeString(configBean.quantity)
        tvHint1.text =
            Html.fromHtml("最多可兑<font color=\"#FD4753\">" + UIHelper.toContentString(configBean.maxNum) + "</font>份分红券")
        tvHint2.text =
            Html.fromHtml("当前剩余<font color=\"#FD4753\">" + UIHelper.toContentString(configBean.convertible) + "</font>份分红券")
        // The cap is the smallest of three limits: what the data can pay for (quantity / scale),
        // maxNum and convertible. For example, quantity 1000 and scale 10 give 100; with maxNum 50
        // and convertible 80 the cap is 50.
        tvHint3.text =
            "当前最多可兑换" + UIHelper.toContentString(
                Math.min(
                    mConfigBean.quantity / mConfigBean.scale!!,
                    Math.min(mConfigBean.maxNum, mConfigBean.convertible)
                )
            ) + "份分红券"
        // The shortage hint appears only when the data limit is the one that binds. For example,
        // quantity 300 and scale 10 give 30, which is below min(80, 50) = 50.
        if (configBean.quantity / configBean.scale!! < Math.min(
                configBean.convertible,
                mConfigBean.maxNum
            )
        ) {
            tvHint3.visibility = View.VISIBLE
            tvHint3.text =
                "可用数据不足，最多可兑换" + UIHelper.toContentString(configBean.quantity / configBean.scale!!) + "份分红券"
        }
        tvRule.text =
            "1、兑换比例：数据 : 分红券=" + configBean.scaleStr + " : 1 \n2、一旦兑换，不可撤销"

    }

    override fun onInit(savedInstanceState: Bundle?) {
        couponId = intent.getStringExtra("id")
        presenter.getConvertConfig(couponId)

        tvAllConvert.setOnClickListener {
            // This guards against a tap before onConfig has delivered the limits.
            if (!::mConfigBean.isInitialized) return@setOnClickListener
            et.setText(
                UIHelper.toContentString(
                    Math.min(
                        mConfigBean.quantity / mConfigBean.scale!!,
                        Math.min(mConfigBean.maxNum, mConfigBean.convertible)
                    )
                )
            )
            // This puts the cursor after the filled-in number.
            et.setSelection(et.length())
        }
        // The button stays disabled until check() accepts a non-zero amount within limits.
        llConvert.isEnabled = false
        llConvert.setOnClickListener {
            presenter.convertCoupon(couponId, mExpectCoupon)
        }
        et.filters = arrayOf(AmountInputFilter(6))
        et.addTextChangedListener(object : TextWatcherAdapter {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                check()
            }
        })
    }

    // This holds the last parsed amount. It is not reset on empty or non-numeric input, but the
    // button is disabled in those cases.
    private var mExpectCoupon: Double = 0.0

    // Validates the entered amount and updates the button text, hints and enabled state
    private fun check() {
        if (!::mConfigBean.isInitialized) return
        if (et.text.toString().length == 0) {
            llConvert.isEnabled = false
            btnConvert.text = "兑换"
        } else if (UIHelper.isNumber(et.text.toString())) {
            mExpectCoupon = et.text.toString().toDouble()
            // The label shows the data cost, which is the amount times scale. For example, 5
            // coupons at scale 10 shows 50.
            btnConvert.text = UIHelper.toContentString(mExpectCoupon * mConfigBean.scale!!) + " 兑换"
            if (mExpectCoupon > mConfigBean.convertible || mExpectCoupon > mConfigBean.maxNum) {
                tvHint3.text =
                    "最多可兑换" + UIHelper.toContentString(Math.min(mConfigBean.maxNum, mConfigBean.convertible)) + "份分红券"
            }
            // This runs after the limit check, so a data shortage overwrites the limit hint when
            // both apply.
            if (mExpectCoupon > mConfigBean.quantity / mConfigBean.scale!!) {
                tvHint3.text =
                    "可用数据不足，最多可兑换" + UIHelper.toContentString(mConfigBean.quantity / mConfigBean.scale!!) + "份分红券"
            }
            // The button is disabled for zero or for an amount above any of the three limits used
            // for the cap.
            llConvert.isEnabled =
                !(mExpectCoupon == 0.0 || mExpectCoupon > mConfigBean.convertible || mExpectCoupon > mConfigBean.maxNum || mExpectCoupon > mConfigBean.quantity / mConfigBean.scale!!)

        } else {
            llConvert.isEnabled = false
            btnConvert.text = "兑换"
        }
    }

}
