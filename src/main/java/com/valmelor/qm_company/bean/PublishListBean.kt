package com.valmelor.qm_company.bean

/** One page of the published or pre-published companies, and how many there are in all. */
data class PublishListBean(val total: Int?, val rows: List<Row>?) {
    data class Row(
        val couponId: String?,
        val enterpriseCode: String?,
        val enterpriseName: String?,
        val totalNum: Long,
        val surplusNum: Double?,
        val peopleNum: Int,
        val divideTime: String?
    )
}
