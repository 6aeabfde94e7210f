package com.valmelor.ad_base.utils

import android.content.Context
import com.blankj.utilcode.util.Utils

/** The app's stored settings and the logged-in user, in SharedPreferences under the keys the callers write. */
object DataManager {
    private val sp get() = Utils.getApp().getSharedPreferences("data", Context.MODE_PRIVATE)

    fun put(key: String, value: Any) {
        when (value) {
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            else -> putString(key, value.toString())
        }
    }

    fun putString(key: String, value: String) = sp.edit().putString(key, value).apply()
    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun getPersonalToken(): String = sp.getString("user_token", "")!!
    fun getUserId(): String = sp.getString("user_id", "")!!
    fun getPhone(): String = sp.getString("user_phone", "")!!

    fun isLogin() = getPersonalToken().isNotEmpty()
    fun isAgreePrivacy() = sp.getBoolean("AGREE_PRIVACY", false)
    fun isOnlyShow() = sp.getBoolean("ONLY_SHOW", false)

    // the mine tab, settings and home
    fun getToken() = getPersonalToken()
    fun userCode(): String? = sp.getString("USER_CODE", null)
    fun getInviteCode() = userCode()
    fun avatarUrl(): String? = sp.getString("user_avatar", null)
    fun getAvatarUrl() = avatarUrl()
    fun getHeader() = avatarUrl()
    fun nickName(): String? = sp.getString("user_name", null)
    fun getNickName() = nickName()
    fun phone(): String? = sp.getString("user_phone", null)
    fun authStatus() = sp.getInt("user_auth_status", 0)
    fun isRealName() = authStatus() == 1
    fun level() = sp.getInt("user_agent_level", 5)
    fun isAgent() = sp.getBoolean("user_is_agent", false)
    fun taskStatus() = sp.getInt("user_task_status", 0)
    fun actingAddress(): String = sp.getString("user_acting_address", "")!!
    fun saveBoolean(key: String, value: Boolean) = putBoolean(key, value)
    fun isAudioEnable() = sp.getBoolean("AUDIO_ENABLE", true)
    fun isMissionRewardShake() = sp.getBoolean("MISSION_REWARD_SHAKE", true)
    fun isDownloading() = sp.getBoolean("IS_DOWNLOADING", false)
    fun isUpdating() = sp.getBoolean("IS_UPDATING", false)

    // real-name certification
    val instance get() = this
    fun realName(): String = sp.getString("user_real_name", "")!!
    fun idNumber(): String = sp.getString("user_id_card", "")!!
    // the home screens: the node-complete reward taken, and the node amount the 2110211939 event shows
    fun isNodeSpeedReceived() = sp.getBoolean("IS_RECEIVE_NODE_SPEED", false)
    fun getNodeAmount(): String = sp.getString("NODE_AMOUNT", "0.00")!!
    // the wallet's withdraw checks
    fun getAuthState() = authStatus()

    /** Forgets the logged-in user; the device's settings stay. */
    fun clearLoginInfo() = sp.edit().apply {
        listOf("user_token", "user_id", "USER_CODE", "user_phone", "user_avatar", "user_name", "user_real_name", "user_id_card",
            "user_auth_status", "user_agent_level", "user_is_agent", "user_task_status", "user_acting_address", "user_balance", "user_is_node",
            "IS_RECEIVE_NODE_SPEED").forEach { remove(it) }
    }.apply()

    // goods exchange: the user's data balance and node state, as the mine tab last stored them
    val authStatus get() = authStatus()
    val balance: String get() = sp.getString("user_balance", "0")!!
    fun isNodeUser() = sp.getBoolean("user_is_node", false)
    /** Whether the ad agreement was accepted under this app version (it is asked again on each new version). */
    fun hasAdAgreement(versionCode: Int) = sp.getInt("IS_AD_AGREEMENT", 0) == versionCode
}
