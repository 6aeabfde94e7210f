/*
 * Holds the grade and area of the user's agency sign-up.
 */
package com.valmelor.mine.entity

class AgencySignUpInfo(var grade: Int? = null, var area: String? = null)
