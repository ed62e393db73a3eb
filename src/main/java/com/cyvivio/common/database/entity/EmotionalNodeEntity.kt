/*
 * Gson-mapped record holding optional integer tags for one code, date and market.
 */
package com.cyvivio.common.database.entity

import com.google.gson.annotations.SerializedName

data class EmotionalNodeEntity(
    @SerializedName("code") var code: String,
    @SerializedName("date") var date: String,
    @SerializedName("market") var market: Int,
    @SerializedName("tags") var tags: List<Int>? = null,
) {

    /**
     * No-argument constructor with empty strings, market 0 and null tags, usable by Gson.
     */
    constructor() : this("", "", 0, null)

    companion object {
        const val SBBF = 20
        const val ZSGZ = 13
        const val QXGZ = 14
    }

}
