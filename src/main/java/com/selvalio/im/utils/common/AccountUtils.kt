/*
 * Reads the signed-in account's fields as strings from a private preferences file. init must run
 * before any getter, because sp is lateinit and every getter reads it directly. The userToken
 * property gets its own JVM getter name, because the default name getUserToken would clash with
 * the function of that name.
 */
package com.selvalio.im.utils.common

import android.content.Context
import android.content.SharedPreferences

/**
 * 当前登录账号（登录时保存在 SharedPreferences "account_session" 中），未登录时各项为空串
 */
object AccountUtils {
    private lateinit var sp: SharedPreferences

    @JvmStatic
    fun init(context: Context) {
        sp = context.getSharedPreferences("account_session", Context.MODE_PRIVATE)
    }

    /**
     * Missing keys and stored nulls both return an empty string.
     */
    private fun get(key: String): String = sp.getString(key, "") ?: ""

    // Kotlin 里 AccountUtils.userToken 与 getUserToken() 两种写法都有调用
    @get:JvmName("userToken")
    val userToken: String
        get() = getUserToken()

    @JvmStatic
    fun getUserToken() = get("token")

    /** 用户的 IM id */
    @JvmStatic
    fun getUserId() = get("user_id")

    @JvmStatic
    fun getNickname() = get("nickname")

    @JvmStatic
    fun getProfilePicture() = get("profile_picture")

    @JvmStatic
    fun getStAccount() = get("st_account")
}
