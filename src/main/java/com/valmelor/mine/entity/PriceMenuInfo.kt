package com.valmelor.mine.entity

/** One amount of the withdraw grid (yuan). */
class PriceMenuInfo(var value: Any? = null, var selected: Boolean = false)
