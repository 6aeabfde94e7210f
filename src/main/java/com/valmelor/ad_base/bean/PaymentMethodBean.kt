package com.valmelor.ad_base.bean

/** A way to be paid out (payType "WXPAY" or "ALIPAY"); checked marks the one the server or the user picked. */
class PaymentMethodBean(var payIcon: String? = null, var payName: String? = null, var payType: String? = null, var checked: Boolean = false)
