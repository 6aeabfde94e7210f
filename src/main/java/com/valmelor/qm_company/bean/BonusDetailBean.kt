package com.valmelor.qm_company.bean

/** One page of the user's coupon changes, and how many there are in all. */
data class BonusDetailBean(val total: Int, val rows: MutableList<Row>?) {
    data class Row(
        val description: String?,
        val enterpriseName: String?,
        val createTime: String?,
        val coupon: Double?,
        val beforeCoupon: Double?,
        val afterCounpon: Double?
    )
}
