package com.valmelor.qm_home.bean

/** My team: its size, direct invites, the agency level (identify 0-4, 5 none) and area, who is online, and the members. */
class TeamDetailBean(
    var teamNum: Int = 0, var inviteNum: Int = 0, var identify: Int? = null, var area: String? = null,
    var online: Int = 0, var total: Int = 0, var userDetails: MutableList<UserDetail> = mutableListOf()
) {
    /** A member; invitor marks the user's own inviter; status 1 online, 0 offline. */
    class UserDetail(
        var isOpenExpand: Boolean = false, var phone: String? = null, var inviteUrl: String? = null, var portrait: String? = null,
        var inviteCode: String? = null, var username: String? = null, var invitor: Boolean = false, var teamNum: Int = 0,
        var inviteNum: Int = 0, var identify: Int? = null, var area: String? = null, var status: Int? = null
    )
}
