package com.valmelor.qm_home.bean

/**
 * My node: integers holds, for each of the first three direct invitees, how many they invited in turn; userNodes are
 * the direct invitees; nodeSpeedConfig is the speed (s/h) a completed node earns.
 */
class NodeDetailBean(var nodeSpeedConfig: Double? = null, var integers: List<Int>? = null, var userNodes: MutableList<UserNode>? = null) {
    class UserNode(var username: String? = null, var inviteNum: Int = 0, var portrait: String? = null, var inviteUrl: String? = null, var inviteCode: String? = null)
}
