package com.valmelor.qm_company.bean

/** A company the user holds coupons of. */
data class MineCompanyBean(val couponId: String?, val enterpriseLogo: String?, val enterpriseName: String?, val peopleNum: Int)
