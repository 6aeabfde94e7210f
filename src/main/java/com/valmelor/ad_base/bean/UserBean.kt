package com.valmelor.ad_base.bean

/** A logged-in user as the server hands it over: the token and the account. */
data class UserBean(val token: String?, val user: User?) {
    data class User(
        val id: Long?,
        val invitationCode: String?,
        val phone: String?,
        val portrait: String?,
        val username: String?,
        val realName: String?,
        val idCard: String?,
        val authStatus: Int
    )
}
