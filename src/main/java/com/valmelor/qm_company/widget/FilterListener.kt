package com.valmelor.qm_company.widget

interface FilterListener {
    /** One value a tab: 0 not sorted by, 1 ascending, 2 descending. */
    fun onFilterChanged(data: Array<Int>)
}
