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

    fun getNickName(): String? = sp.getString("user_name", null)
    fun getAvatarUrl(): String? = sp.getString("user_avatar", null)
    fun getHeader(): String? = getAvatarUrl()
    fun getInviteCode(): String? = sp.getString("USER_CODE", null)
}
