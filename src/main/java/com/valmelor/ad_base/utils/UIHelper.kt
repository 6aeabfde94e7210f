package com.valmelor.ad_base.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.Utils
import com.valmelor.ad_base.R
import com.blankj.utilcode.util.ConvertUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

object UIHelper {
    fun dp2px(dp: Int): Int = DensityUtil.dp2px(Utils.getApp(), dp.toFloat())

    fun copyToClipboard(context: Context, text: String?) {
        ClipboardUtils.copyText(text)
    }

    /** 13800000001 -> 138****0001; throws for a number shorter than 7 digits. */
    fun maskPhone(phone: String): String = phone.substring(0, 3) + "****" + phone.substring(7)

    fun showLoadingDialog(activity: Activity): Dialog =
        Dialog(activity, R.style.DialogTheme).apply { setContentView(ProgressBar(activity)); show() }

    /** What a list shows while it has no rows: the text, centred. */
    fun setEmptyView(adapter: BaseQuickAdapter<*, *>, text: String) {
        adapter.setEmptyView(TextView(Utils.getApp()).apply {
            this.text = text
            gravity = Gravity.CENTER
            setPadding(0, dp2px(40), 0, dp2px(40))
        })
    }

    /** A number as written, without trailing zeros: 12.50 -> 12.5, 3.0 -> 3; null -> 0. */
    fun formatNumber(number: Number?): String =
        if (number == null) "0" else BigDecimal(number.toString()).stripTrailingZeros().toPlainString()

    // goods exchange
    fun formatAmount(amount: Double?) = formatPrice(amount)
    fun dp(dp: Int) = dp2px(dp)
    fun copyText(context: Context, text: String?) = copyToClipboard(context, text)
    /** A font from the app's assets, loaded once. */
    fun getTypeface(context: Context, assetPath: String): Typeface =
        typefaces.getOrPut(assetPath) { Typeface.createFromAsset(context.assets, assetPath) }

    private val typefaces = HashMap<String, Typeface>()

    /** A data amount as the log shows it: up to four decimals. */
    fun formatNum(number: Number?): String =
        formatNumber(BigDecimal(number?.toString() ?: "0").setScale(4, RoundingMode.DOWN))

    /** A coupon amount as the log shows it: up to two decimals, then "券". */
    fun formatCouponNum(number: Number?): String =
        formatNumber(BigDecimal(number?.toString() ?: "0").setScale(2, RoundingMode.DOWN)) + "券"
    // Company coupons: amounts of data, coupons and money
    /** At most two decimals, cut rather than rounded so that a limit shown stays within it: 166.666 -> 166.66, 3.0 -> 3. */
    fun toContentString(d: Double?) = formatNumber(BigDecimal.valueOf(d ?: 0.0).setScale(2, RoundingMode.DOWN))
    fun toSizeString(d: Double?) = toContentString(d)
    fun showDouble(d: Double?) = toContentString(d)
    fun bonus(d: Double?) = toContentString(d)
    fun formatMoney(d: Double?) = toContentString(d)
    fun isNumber(s: String) = s.toDoubleOrNull() != null
    /** Money with two decimals: 12.5 -> 12.50. */
    val formatter = DecimalFormat("0.00")
    fun formatPrice(d: Double?): String = formatter.format(d ?: 0.0)
    fun loopMoney(d: Double?) = formatPrice(d)
    fun sp2px(sp: Int) = ConvertUtils.sp2px(sp.toFloat())
}
