/*
 * Holds a login response: a session code, optional extend and customerInfo objects, and a
 * first-login flag.
 */
package com.cyvivio.app.main.user.bean

import com.google.gson.annotations.SerializedName

data class LoginRes(
    @SerializedName("extend")
    val extend: LoginExtend? = null,
    @SerializedName("sessionCode")
    val sessionCode: String = "",
    @SerializedName("customerInfo")
    val customerInfo: UserInfoBean? = null,
    val isFirstLogin: Boolean = false
)
