package com.valmelor.qm_company.bean

/** A province and its cities. */
data class AreaBean(val name: String?, val city: List<City>?) {
    data class City(val name: String?)
}
