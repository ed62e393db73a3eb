package net.valvarex.quote.sdk.entity

import net.valvarex.quote.sdk.WarrantType

/**
 * 查询窝轮条件
 */
data class QueryWarrantParameter(
        val warrantTypeList: List<WarrantType> = ArrayList(),
        val publisherList: List<String> = ArrayList(),
        val endDateList: List<Int> = ArrayList(),
        val leverageRatioList: List<Int> = ArrayList(),
        val strikePrice: Pair<Double, Double>? = null,
        val inMarketPercentage: Pair<Double, Double>? = null,
        val subscriptionRate: Pair<Double, Double>? = null,
        val premium: Pair<Double, Double>? = null,
        val recycling: Pair<Double, Double>? = null,
        val amplitudeExplicate: Pair<Double, Double>? = null
)
