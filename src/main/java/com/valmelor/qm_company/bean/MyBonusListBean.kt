package com.valmelor.qm_company.bean

import java.io.Serializable

/**
 * The user's coupons: all, those still running and those frozen after their dividend day; the running ones by company;
 * scale is the share (%) of a coupon's value that an early cash-out pays.
 */
data class MyBonusListBean(
    val totalAmount: Double,
    val normalTotalAmount: Double,
    val freezeTotalAmount: Double,
    val pageList: MutableList<Page>,
    val scale: Double?
) {
    /** The coupons held of one company; estimateMoney is what cashing all of them out early pays. */
    data class Page(
        val couponId: String?,
        val enterpriseLogo: String?,
        val enterpriseCode: String?,
        val amount: Double?,
        val enterpriseName: String?,
        val estimateMoney: Double?,
        val price: Double?,
        val divideTime: String?,
        val peopleNum: Int?
    ) : Serializable
}
