package com.valmelor.qm_convert.bean

/** A page of the user's exchange records. */
data class ConvertRecordBean(val total: Int?, val rows: List<RowsDTO>?) {
    data class RowsDTO(val id: Long?, val name: String?, val quantity: Double?, val createTime: String?)
}
