package com.valmelor.mine.entity

import java.io.Serializable

/** A grade on the agency home: status 1 apply, 2 upgrade, 3 held; its mission is teamNum of conditionGrade in agentEffectiveTime days. */
class AgencyHomeConfigInfo(
    var grade: Int? = null,
    var status: Int? = null,
    var conditionGrade: Int? = null,
    var agentEffectiveTime: Any? = null,
    var teamNum: Any? = null
) : Serializable
