/*
 * Carries one unread total, mapped by Gson from the JSON key totalCount.
 */
package com.cyvivio.app.main.service.entity

import com.google.gson.annotations.SerializedName

data class UnreadMsgNew(
    @SerializedName("totalCount") val totalCount: Int = 0
)
