/*
 * Holds extra login data read by Gson: an integer level, a package name and an Android version.
 */
package com.cyvivio.app.main.user.bean

import com.google.gson.annotations.SerializedName

data class LoginExtend(
    @SerializedName("level")
    val level: Int = 0,
    @SerializedName("packageName")
    val packageName: String = "",
    @SerializedName("androidVersion")
    val androidVersion: String
)
