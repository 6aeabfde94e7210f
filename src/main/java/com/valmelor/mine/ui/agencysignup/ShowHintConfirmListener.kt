/*
 * Opens the /mine/share route through ARouter when the hint dialog's confirm button is pressed.
 */
package com.valmelor.mine.ui.agencysignup

import com.alibaba.android.arouter.launcher.ARouter
import com.valmelor.ad_base.dialog.ConfirmHintDialog

/**
 * @ClassName: ShowHintConfirmListener
 * @Description: 提示弹窗确认监听
 */

internal class ShowHintConfirmListener : ConfirmHintDialog.OnConfirmClickListener {
    override fun onConfirmClick() {
        //跳转到分享页面
        ARouter.getInstance().build("/mine/share").navigation()
    }
}
