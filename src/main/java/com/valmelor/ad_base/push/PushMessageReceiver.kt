package com.valmelor.ad_base.push

import android.content.Context
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.blankj.utilcode.util.TimeUtils
import com.valmelor.ad_base.bean.EventBusMessage
import com.valmelor.ad_base.database.SystemMessageInfo
import com.valmelor.ad_base.utils.DBManager
import com.valmelor.ad_base.utils.DataManager
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Stores a pushed message as an unread system message of the logged-in user and tells the open screens
 * (RECEIVE_MESSAGE). The extra fields give kind (0 when missing), url, pagePath and childTitle.
 */
class PushMessageReceiver : JPushMessageReceiver() {

    override fun onMessage(context: Context, message: CustomMessage) {
        val extra = JSONObject(message.extra ?: "{}")
        DBManager.insertSystemMessage(
            SystemMessageInfo(
                null, message.title, extra.optString("childTitle", null), message.message, TimeUtils.getNowString(),
                extra.optString("url", null), extra.optString("pagePath", null), DataManager.getUserId(), extra.optInt("kind"), false
            )
        )
        EventBus.getDefault().post(EventBusMessage(EventBusMessage.MessageType.RECEIVE_MESSAGE.value))
    }
}
