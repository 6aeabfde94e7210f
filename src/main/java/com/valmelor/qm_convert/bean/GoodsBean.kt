package com.valmelor.qm_convert.bean

/** A row of the goods list: its price (quantity, in data) and how many were exchanged (num). */
data class GoodsBean(val id: Long?, val name: String?, val image: String?, val quantity: Double?, val num: Int?)
