package com.valmelor.qm_convert.bean

/** An exchange record: the redeem code (encrypt) with its status (NOT_USE while it can be used), and its goods. */
data class ConvertDetailBean(
    val image: String?,
    val name: String?,
    val quantity: Double?,
    val createTime: String?,
    val encrypt: String?,
    val status: String?,
    val productId: Long?,
    val platform: String?,
    val expireTime: String?,
    val rule: String?,
    val packageName: String?,
    val linkUrl: String?
)
