/*
 * Starts third-party sign-in and reports the result on EventBus instead of returning it, so a
 * screen must be registered on EventBus to receive the code.
 */
package com.valmelor.ad_base.utils

import android.app.Activity
import com.alipay.sdk.app.AuthTask
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.tencent.mm.standin.WeChatSignIn
import com.valmelor.ad_base.bean.EventBusMessage
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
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

    /**
     * 支付宝授权 with the server's signed request; the auth code arrives on EventBus as REQUEST_ALI_AUTH.
     */
    fun aliPayAuth(authInfo: String, activity: Activity) {
        // authV2 runs on the io scheduler, and its result map is handled on the main thread, where
        // the post or the toast happens.
        Observable.fromCallable { AuthTask(activity).authV2(authInfo, true) }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                val code = Regex("auth_code=([^&]*)").find(result["result"] ?: "")?.groupValues?.get(1)
                // The code is the auth_code parameter of the "result" string, up to the next "&".
                // For example, "success=true&auth_code=A1&user_id=7" gives "A1". A code is posted
                // only when resultStatus is "9000" and a code was found; any other result shows
                // the failure toast.
                if (result["resultStatus"] == "9000" && code != null) {
                    EventBus.getDefault().post(EventBusMessage(EventBusMessage.MessageType.REQUEST_ALI_AUTH.value, code))
                } else {
                    ToastUtils.showShort("支付宝授权失败")
                }
            }
    }
}
