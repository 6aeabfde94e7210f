package com.valmelor.ad_base.bean

/** A logged-in user as the server hands it over: the token and the account (with its agent state: grade 0-4, 5 none). */
data class UserBean(val token: String?, val user: User?) {
    data class User(
        val id: Long?,
        val invitationCode: String?,
        val phone: String?,
        val portrait: String?,
        val username: String?,
        val realName: String?,
        val idCard: String?,
        val authStatus: Int,
        val agent: Boolean = false,
        val agentGrade: Int = 5,
        val agentRegion: String? = null,
        val taskRunning: Int = 0,
        /** the user's node is open (a withdrawal needs it) */
        val node: Boolean = false
    )
}
