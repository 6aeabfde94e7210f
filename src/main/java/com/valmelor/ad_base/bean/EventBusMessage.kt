/*
 * An event: an int type, such as a MessageType value, and an optional payload.
 */
package com.valmelor.ad_base.bean

class EventBusMessage(var messageType: Int, var messageValue: Any? = null) {
    enum class MessageType(val value: Int) {
        WE_CHAT_AUTH_SUCCESS(1), RECEIVE_MESSAGE(2), REQUEST_ALI_AUTH(3)
    }
}
