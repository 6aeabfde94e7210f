package com.valmelor.qm_convert.bean

/**
 * A goods: identify 0 for node users only; expire in days after the exchange (0 no limit); times the exchanges a user
 * may make (0 no limit), userNum those this user made.
 */
data class GoodsDetailBean(
    val quantity: Double?,
    val num: Int?,
    val name: String?,
    val platform: String?,
    val identify: Int,
    val expire: Long?,
    val times: Int?,
    val userNum: Int?,
    val rule: String?,
    val images: List<String>?,
    val packageName: String?,
    val linkUrl: String?
)
