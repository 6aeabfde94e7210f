package com.valmelor.ad_base.database

import java.io.Serializable

/** A system message as stored in SYSTEM_MESSAGE_INFO (SystemMessageInfoDao maps the columns in this order). */
class SystemMessageInfo(
    var id: Long?,
    var title: String?,
    var childTitle: String?,
    var content: String?,
    var pushTime: String?,
    var url: String?,
    var pagePath: String?,
    var userId: String?,
    var kind: Int,
    @get:JvmName("getIsRead") @set:JvmName("setIsRead") var isRead: Boolean
) : Serializable
