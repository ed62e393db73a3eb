/*
 * Holds one branch's ranking and its buy and sell amounts, read by Gson from the annotated JSON
 * keys.
 */
package com.cyvivio.app.main.market.entity

import com.google.gson.annotations.SerializedName

/**
 * net has no annotation, so it matches a JSON key named net or keeps 0.0, and other absent keys
 * fall back to zero or empty strings.
 */
data class LhbDepartment(
    @SerializedName("RankType") val rankType: Int = 0,
    @SerializedName("Rank") val rank: Int = 0,
    @SerializedName("BranchNo") val branchNo: String = "",
    @SerializedName("BranchName") val branchName: String = "",
    @SerializedName("BranchName_T") val branchNameT: String = "",
    @SerializedName("Buy") val buy: Double = 0.0,
    @SerializedName("Sell") val sell: Double = 0.0,
    @SerializedName("HotMoneyID") val hotMoneyID: String = "",
    var net: Double = 0.0
)
