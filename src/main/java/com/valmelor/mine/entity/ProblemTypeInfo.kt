package com.valmelor.mine.entity

/** A feedback problem type: its label, icon and the value sent with a submission. */
class ProblemTypeInfo(var label: String? = null, var image: String? = null, var value: String? = null, var selected: Boolean = false)
