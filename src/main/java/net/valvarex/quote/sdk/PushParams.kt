/*
 * Names one instrument by market id and code, plus the push kinds wanted.
 */
package net.valvarex.quote.sdk

data class PushParams(
    val marketId: Int,
    val code: String,
    val pushTypeList: List<PushType>
)
