/*
 * Holds one ranked block from a Gson-parsed response, with each field nullable and null by
 * default, so keys missing from the JSON stay null.
 */
package com.cyvivio.app.main.market.entity

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin emits a no-argument constructor that Gson can call, and
 * the defaults survive for absent keys.
 */
data class DragonTigerBlock(
    @SerializedName("BlockCode")
    var blockCode: String? = null,
    @SerializedName("BlockID")
    var blockID: Int? = null,
    @SerializedName("BlockMarket")
    var blockMarket: Int? = null,
    @SerializedName("BlockName")
    var blockName: String? = null,
    @SerializedName("BlockName_T")
    var blockNameT: String? = null,
    @SerializedName("Count")
    var count: Int? = null,
    @SerializedName("Rank")
    var rank: Int? = null,
    @SerializedName("Sym")
    var sym: List<String>? = null,
    @SerializedName("Type")
    var type: Int? = null
)
