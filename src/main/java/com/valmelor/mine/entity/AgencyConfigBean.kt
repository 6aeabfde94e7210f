package com.valmelor.mine.entity

import java.io.Serializable

/** The agency the server granted: grade, area, the mission (teamNum of conditionGrade in time days) and the upgrade's reward. */
class AgencyConfigBean(
    var grade: Int = 0,
    var area: String? = null,
    var teamNum: Int = 0,
    var time: Any = 0,
    var conditionGrade: Int = 0,
    var other: Boolean = false,
    var otherGrade: Any = "",
    var agentReward: Double = 0.0,
    var agentSpeed: Double = 0.0
) : Serializable
