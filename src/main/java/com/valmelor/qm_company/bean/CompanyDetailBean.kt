package com.valmelor.qm_company.bean

/** A company as its detail screen shows it: the coupons one reward video earns and the videos left today. */
data class CompanyDetailBean(
    val couponId: String?,
    val enterpriseLogo: String?,
    val enterpriseName: String?,
    val videoNum: Double,
    val surplusVideoNum: Int
)
