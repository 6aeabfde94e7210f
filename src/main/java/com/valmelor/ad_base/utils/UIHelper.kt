package com.valmelor.ad_base.utils

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar
import com.valmelor.ad_base.R

object UIHelper {
    /** 13800000001 -> 138****0001; throws for a number shorter than 7 digits. */
    fun maskPhone(phone: String): String = phone.substring(0, 3) + "****" + phone.substring(7)

    fun showLoadingDialog(activity: Activity): Dialog =
        Dialog(activity, R.style.DialogTheme).apply { setContentView(ProgressBar(activity)); show() }
}
