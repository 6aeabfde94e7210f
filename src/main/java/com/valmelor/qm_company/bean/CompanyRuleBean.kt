/*
 * Holds one question and its answer, both non-null strings.
 */
package com.valmelor.qm_company.bean

data class CompanyRuleBean(val question: String, val answer: String)
