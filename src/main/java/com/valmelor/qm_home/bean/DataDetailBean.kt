package com.valmelor.qm_home.bean

/** One page of the data log and the number of rows in all; type 1 is income, 0 expense. */
class DataDetailBean(var total: Int? = null, var rows: MutableList<Row>? = null) {
    class Row(var kindStr: String? = null, var createTime: String? = null, var type: Int = 0, var kind: String? = null, var speedNum: Double = 0.0)
}
