package com.cyvivio.app.main.user.bean

import com.google.gson.annotations.SerializedName

/**
 * 獲取手機號list
 */
data class account(
        @SerializedName("accounts")
        val accounts: String = ""
)
