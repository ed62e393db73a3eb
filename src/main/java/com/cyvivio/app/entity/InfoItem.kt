/*
 * Models one content entry deserialized by Gson, with snake_case date keys mapped to fields and
 * every property nullable with a default.
 */
package com.cyvivio.app.entity

import com.google.gson.annotations.SerializedName
import unnamed.DateTimeUtils

data class InfoItem(
    var id: Int? = 0,
    var title: String? = "",
    @SerializedName("published_at")
    var publishedAt: String? = "",
    @SerializedName("created_at")
    var createdAt: String? = "",
    @SerializedName("updated_at")
    var updatedAt: String? = "",
    var content: String? = "",
    var cover: CoverBean? = null,
    var count: Int? = 0,
    var flag: Boolean? = false,
    var author: Author? = null,
    var uuid: String? = "",
    var customDate: String? = ""
) {
    /**
     * Reformats a yyyy-MM-dd HH:mm:ss string to MM/dd HH:mm; any exception, such as input not
     * matching that pattern, returns an empty string.
     */
    fun getDate(time:String):String{
        return try {
             DateTimeUtils.reformatDate(time,"yyyy-MM-dd HH:mm:ss","MM/dd HH:mm")
        }catch (e:Exception){
            ""
        }
    }
}
