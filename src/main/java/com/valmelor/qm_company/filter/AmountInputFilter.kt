package com.valmelor.qm_company.filter

/** An amount of coupons: at most intDigits digits before the point and two after it. */
class AmountInputFilter(intDigits: Int) : DecimalInputFilter(2, intDigits)
