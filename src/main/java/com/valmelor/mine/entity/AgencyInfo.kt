/*
 * Holds one agent's profile, team counts and task fields in a mutable, open class; numeric
 * properties start at 0 and text and list properties start at null, with no logic linking them.
 */
package com.valmelor.mine.entity

import java.util.ArrayList

/**
 * @Description: 代理信息
 */
open class AgencyInfo {
    /**
     * Each numeric property is nullable even though it starts at 0, so callers must handle both
     * null and 0.
     */
    var state: Int? = 0

    //代理等级
    var agentGrade: Int? = 0

    var agentRegion: String? = null

    //代理地址配置数量
    var agentConfigNum: Int? = 0

    var inviteCode: String? = null

    var inviteUrl: String? = null

    var taskEndTime: Long? = 0

    var userName: String? = null

    var portrait: String? = null

    //团队人数
    var userTeamNum: Int? = 0

    var conditionGrade: Int? = 0

    var appoint: Int? = 0

    //需要团队人数
    var needTeamNum: Int? = 0

    var childListNum: Int? = 0

    var inviteNum: Int? = 0

    var agentNum: Int? = 0

    //需要代理人数
    var needAgentNum: Int? = 0

    var userId: Int? = 0

    var phone: String? = null

    var taskRunning: Int? = 0

    //邀请用户
    var childInfoList: ArrayList<AgencyChildInfo>? = null

    //代理用户
    var agentChildInfos: ArrayList<AgencyChildInfo>? = null

}
