package com.valmelor.qm_company.bean

/**
 * What an exchange of data for a company's coupons may be: the user's data (quantity), the data one coupon costs
 * (scale), the coupons the user may still take (maxNum) and those the company has left (convertible).
 */
data class ConvertConfigBean(
    val enterpriseLogo: String?,
    val enterpriseName: String?,
    val quantity: Double,
    val scale: Double?,
    val scaleStr: String?,
    val maxNum: Double,
    val convertible: Double
)
