package com.valmelor.mine.entity

import java.io.Serializable

/** One page of the funds flow. */
class FundingDetailInfo(var data: ArrayList<DataBean>? = null) {
    /** A change of the balance: amount signed ("-10.00" out), fee and received amount of a withdrawal. */
    class DataBean(
        var amount: String? = null,
        var handingAmount: Any? = null,
        var actualAmount: Any? = null,
        var withdrawType: String? = null,
        var type: String? = null,
        var status: String? = null,
        var reason: String? = null,
        var createTime: String? = null
    ) : Serializable

    enum class WithdrawType(val value: String) { ALIPAY("ALIPAY"), WXPAY("WXPAY") }

    enum class BusinessType(val value: String) { COUPON("COUPON"), WITHDRAW("WITHDRAW") }

    enum class Status(val value: String) {
        WITHDRAWING("WITHDRAWING"), WITHDRAW_SUCCESS("WITHDRAW_SUCCESS"), WITHDRAW_FAILE("WITHDRAW_FAILE"),
        UN_AUDIT("UN_AUDIT"), AUDIT_REFUSE("AUDIT_REFUSE")
    }
}
