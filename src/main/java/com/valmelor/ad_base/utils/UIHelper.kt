package com.valmelor.ad_base.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.blankj.utilcode.util.SizeUtils

object UIHelper {
    fun dp2px(dp: Int): Int = SizeUtils.dp2px(dp.toFloat())

    fun copyToClipboard(context: Context, text: String?) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("text", text))
    }
}
