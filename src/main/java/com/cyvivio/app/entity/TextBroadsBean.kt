/*
 * Models a text broadcast entry whose fields are all nullable; Gson maps the snake_case JSON keys
 * onto the publish, create and update times.
 */
package com.cyvivio.app.entity

import com.google.gson.annotations.SerializedName
import unnamed.DateTimeUtils

data class TextBroadsBean(
    var id: Int? = 0,
    var content: String? = "",
    @SerializedName("published_at")
    var publishedAt: String? = "",
    @SerializedName("created_at")
    var createdAt: String? = "",
    @SerializedName("updated_at")
    var updatedAt: String? = "",
    var author: TextBroadsAuthorBean? = null,
    var customDate: String? = "",
    //标签名
    var labelName: String? = ""
) {
    /**
     * Any exception thrown while reformatting becomes an empty string.
     */
    fun getDate(time: String): String {
        return try {
            DateTimeUtils.reformatDate(time, "yyyy-MM-dd HH:mm:ss", "MM/dd HH:mm")
        } catch (e: Exception) {
            ""
        }

    }
}
