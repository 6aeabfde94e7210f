/*
 * Reports the position picked in a list, as FilterBonusDialog does on each tap.
 */
package com.valmelor.qm_company.dialog

interface OnSelectListener {
    fun onSelect(position: Int)
}
