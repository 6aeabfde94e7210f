package com.valmelor.mine.entity

/** The user's feedback records. */
class FeedbackInfo(var data: ArrayList<DataBean>? = null) {
    /** One feedback: state 0 not yet processed; problemImages is a comma-separated list of addresses. */
    class DataBean(
        var id: String? = null,
        var problemName: String? = null,
        var state: Int? = null,
        var createTime: String? = null,
        var problemContent: String? = null,
        var problemImages: String? = null,
        var reply: String? = null,
        var updateTime: String? = null
    )
}
