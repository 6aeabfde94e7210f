package com.valmelor.ad_base.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.Utils
import com.valmelor.ad_base.R

object UIHelper {
    fun dp2px(dp: Int): Int = DensityUtil.dp2px(Utils.getApp(), dp.toFloat())

    fun copyToClipboard(context: Context, text: String?) {
        ClipboardUtils.copyText(text)
    }

    /** 13800000001 -> 138****0001; throws for a number shorter than 7 digits. */
    fun maskPhone(phone: String): String = phone.substring(0, 3) + "****" + phone.substring(7)

    fun showLoadingDialog(activity: Activity): Dialog =
        Dialog(activity, R.style.DialogTheme).apply { setContentView(ProgressBar(activity)); show() }
}
