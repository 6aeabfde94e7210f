package com.valmelor.mine.entity

/** An area of grade 0 (province) to 4 (village); whetherReceive 1 when an agent holds it. */
class AreaBean(var id: Int = 0, var name: String? = null, var grade: Int = 0, var whetherReceive: Int = 0)
