package com.valmelor.ad_base.bean

/** The user's real-name state: status (1 passed, 3 appeal pending, 4 appeal refused), the stored name and ID, the tries left. */
class CertificationAuthBean(
    val authStatus: Int,
    val realName: String?,
    val idCard: String?,
    val surplusTotalAuthNum: Int,
    val surplusAuthNum: Int,
    val result: String?
)
