package com.valmelor.ad_base.utils

import com.blankj.utilcode.util.Utils
import com.tencent.mm.standin.WeChatSignIn
import com.valmelor.ad_base.bean.EventBusMessage
import org.greenrobot.eventbus.EventBus

object BaseAuthUtils {
    /**
     * 微信授权; the code arrives on EventBus as WE_CHAT_AUTH_SUCCESS.
     */
    fun startAuth() {
        WeChatSignIn.authorize(Utils.getApp()) { code ->
            EventBus.getDefault().post(
                EventBusMessage(EventBusMessage.MessageType.WE_CHAT_AUTH_SUCCESS.value, code)
            )
        }
    }
}
