package com.valmelor.qm_company.bean

/** Early cash-out: the least amount, and the share (%) of the coupons' value it pays. */
data class PreConvertConfigBean(val minAmount: Double?, val scale: String?)
