package com.valmelor.ad_base.utils

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.ProgressBar
import com.blankj.utilcode.util.SizeUtils
import com.valmelor.ad_base.R

object UIHelper {
    fun dp2px(dp: Int): Int = SizeUtils.dp2px(dp.toFloat())

    fun copyToClipboard(context: Context, text: String?) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("text", text))
    }

    /** 13800000001 -> 138****0001; throws for a number shorter than 7 digits. */
    fun maskPhone(phone: String): String = phone.substring(0, 3) + "****" + phone.substring(7)

    fun showLoadingDialog(activity: Activity): Dialog =
        Dialog(activity, R.style.DialogTheme).apply { setContentView(ProgressBar(activity)); show() }
}
