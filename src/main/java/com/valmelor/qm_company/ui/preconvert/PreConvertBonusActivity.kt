/*
 * Lets the user cash out part of a selected bonus coupon early. The coupon list and the starting
 * index arrive through the intent, and the presenter is asked for the cash-out config on start, on
 * pull-to-refresh and when the countdown ends. onConfig stores that config and renders the
 * selected coupon. Every edit of the amount field runs check, which enables the convert button
 * only for an amount within the allowed range. onChoose switches the coupon and clears the field.
 */
package com.valmelor.qm_company.ui.preconvert

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.text.InputFilter

import com.alibaba.android.arouter.facade.annotation.Route
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.listener.TextWatcherAdapter
import com.valmelor.ad_base.utils.DateUtils
import com.valmelor.ad_base.utils.UIHelper
import com.valmelor.qm_company.R
import com.valmelor.qm_company.bean.MyBonusListBean
import com.valmelor.qm_company.bean.PreConvertConfigBean
import com.valmelor.qm_company.filter.DecimalInputFilter

import kotlinx.android.synthetic.main.activity_pre_convert_bonus.*

@Route(path = "/company/pre_convert")
class PreConvertBonusActivity : BaseActivity(), PreConvertContract.View {

    // Index into couponList of the coupon being cashed out; it must stay within the list's bounds.
    private var currPos = 0
    private var couponList: MutableList<MyBonusListBean.Page>? = null
    // Last amount parsed from the field that passed the number check; it is sent on convert.
    var mExpectMoney = 0.0
    private var scale = 1.0
    lateinit var mConfigBean: PreConvertConfigBean
    override var presenter: PreConvertContract.Presenter = PreConvertPresenter(this)

    override fun getLayoutConfig() = LayoutConfig(R.layout.activity_pre_convert_bonus)

    override fun onInit(bundle: Bundle?) {
        currPos = intent.getIntExtra("currPos", 0)
        // The cast assumes the caller put a list of coupon pages under "list".
        couponList = intent.getSerializableExtra("list") as MutableList<MyBonusListBean.Page>
        btnConvert.isEnabled = false
        swipe.setColorSchemeColors(resources?.getColor(R.color.main_blue)!!)
        swipe.setOnRefreshListener {
            presenter.preConvertConfig()
        }
        rlChange.setOnClickListener {
            presenter.showChooseDialog(mContext, couponList!!, currPos)
        }
        btnConvert.setOnClickListener {
            // The button is only enabled after check passes, and check requires mConfigBean, so
            // the lateinit config is set by the time this runs.
            presenter.convert(couponList!![currPos].couponId, mExpectMoney, mConfigBean.scale)
        }
        tvAllConvert.setOnClickListener {
            // Fills in the coupon's whole estimated amount, and the cursor is then moved to the
            // end of the text.
            et.setText(UIHelper.showDouble(couponList!![currPos].estimateMoney))
            et.setSelection(et.text.toString().length)
        }
        et.filters = arrayOf<InputFilter>(DecimalInputFilter(2))
        et.addTextChangedListener(object : TextWatcherAdapter {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                check()
            }
        })
        presenter.preConvertConfig()
    }

    /**
     * 提前兑现金额检查
     */
    private fun check() {
        // Text can change before the config arrives, and reading the lateinit config then would
        // throw.
        if (!::mConfigBean.isInitialized) return
        if (et.text.toString().isEmpty()) {
            btnConvert.isEnabled = false
            return
        }
        if (!UIHelper.isNumber(et.text.toString())) {
            btnConvert.isEnabled = false
            return
        }
        mExpectMoney = et.text.toString().toDouble()
        // With minAmount 10 and estimateMoney 50, an entry of 5 or 60 disables the button and
        // shows a toast, while 30 enables it.
        btnConvert.isEnabled =
            !(mExpectMoney < mConfigBean.minAmount!! || mExpectMoney > couponList!![currPos].estimateMoney!!)
        if (mExpectMoney < mConfigBean.minAmount!!)
            showToast("兑现金额不得小于${mConfigBean.minAmount}元")
        if (mExpectMoney > couponList!![currPos].estimateMoney!!)
            showToast("兑现金额不得大于可兑现金额")
    }

    override fun onConfig(bean: PreConvertConfigBean?) {
        swipe.isRefreshing = false
        mConfigBean = bean!!
        scale = bean.scale?.toDouble()!!
        tvMoneyHint.text = "最低须兑换${UIHelper.showDouble(bean.minAmount)}元"
        updateChooseCoupon()
    }

    /**
     * 更新选定的优惠券数据
     */
    @SuppressLint("SetTextI18n")
    private fun updateChooseCoupon() {
        tvCompany.text = couponList!![currPos].enterpriseName
        tvAvailable.text = Html.fromHtml(
            "可兑换<font color=\"#FD4753\"> ${UIHelper.showDouble(couponList!![currPos].estimateMoney)}</font>元"
        )
        tvHint1.text = Html.fromHtml(
            "提前兑现为当前分红券价值的<font color=\"#FD4753\"> ${mConfigBean.scale}" +
                    "<font color=\"#FD4753\">%"
        )
        // Counts down the milliseconds from now until the coupon's divideTime; when it ends,
        // onTimeOut reloads the config.
        timer.start(
            DateUtils.parseToMillis(
                "yyyy-MM-dd HH:mm:ss",
                couponList!![currPos].divideTime
            ) - System.currentTimeMillis()
        )
        tvRulePre.text =
            "1.提前兑现价值：${mConfigBean.scale}% \n" +
                    "2.提前兑现后分红券消失"
    }

    override fun onChoose(currPos: Int) {
        this.currPos = currPos
        // Clearing the field fires onTextChanged, so check runs and disables the button for the
        // empty text.
        et.setText("")
        mExpectMoney = 0.0
        updateChooseCoupon()
    }

    override fun onTimeOut() {
        presenter.preConvertConfig()
    }
}
