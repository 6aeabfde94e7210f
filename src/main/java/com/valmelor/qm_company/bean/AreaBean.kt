package com.valmelor.qm_company.bean

import java.io.Serializable

/** A province and its cities. */
data class AreaBean(val name: String?, val city: List<City>?) : Serializable {
    data class City(val name: String?) : Serializable
}
