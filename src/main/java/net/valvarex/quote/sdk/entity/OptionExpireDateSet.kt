/*
 * Pairs a code with its list of expiry date strings, which Gson reads from the JSON key
 * expire_date.
 */
package net.valvarex.quote.sdk.entity

import com.google.gson.annotations.SerializedName

/**
 * 期权到期日集合
 */
data class OptionExpireDateSet(val code: String, @SerializedName("expire_date") val expireDateList: List<String>) {
    override fun toString(): String {
        return "[$code, $expireDateList]"
    }
}
