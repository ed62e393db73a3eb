/*
 * Gson-mapped block entry; each property is bound through @SerializedName to a JSON key spelled
 * the same, so renaming a property keeps the key.
 */
package com.cyvivio.app.main.api.entity

import com.google.gson.annotations.SerializedName

/**
 * All nine properties are nullable and have no defaults, so Kotlin callers must pass each one
 * explicitly.
 */
data class MasterFocusBean(
    @SerializedName("blockCode")
    var blockCode: String?,
    @SerializedName("blockId")
    var blockId: Int?,
    @SerializedName("blockMarket")
    var blockMarket: Int?,
    @SerializedName("blockName")
    var blockName: String?,
    @SerializedName("blockNameT")
    var blockNameT: String?,
    @SerializedName("blockRr")
    var blockRr: Double?,
    @SerializedName("count")
    var count: Int?,
    @SerializedName("rank")
    var rank: Int?,
    @SerializedName("type")
    var type: Int?
)
