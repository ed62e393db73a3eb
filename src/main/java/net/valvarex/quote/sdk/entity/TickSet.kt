/*
 * Groups the ticks of one market and code, turning each raw item into a Tick in order. Its key
 * comes from marketId and code only, so tickType does not change it.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZQuoteTick
import unnamed.Keyed
import unnamed.ViewUtils

/**
 * 逐笔对象
 */
class TickSet(quoteTick: DZQuoteTick) : Keyed {
    /** 市场类型 */
    var marketId: Int

    /** 股票代码 */
    var code: String?

    /** 逐笔类型 */
    var tickType: Int

    /** 逐笔集合 */
    var dataList: List<Tick>

    init {
        marketId = quoteTick.market_id
        code = quoteTick.code
        tickType = quoteTick.tick_type
        dataList = getTickList(quoteTick.dataList)
    }

    /**
     * Starts from an empty DZQuoteTick, then overwrites market and code. tickType and dataList
     * keep whatever that empty bean yields.
     */
    constructor(marketId: Int, code: String?) : this(DZQuoteTick()) {
        this.marketId = marketId
        this.code = code
    }

    private fun getTickList(ticks: List<DZQuoteTick.DZQuoteTickItem>?): List<Tick> {
        if (ticks == null || ticks.isEmpty()) {
            // Returns a fresh mutable list rather than a shared empty one.
            return ArrayList()
        }
        val result: MutableList<Tick> = ArrayList()
        for (item in ticks) {
            result.add(Tick(item))
        }
        return result
    }

    override fun getKey(): String =
        ViewUtils.getKey(marketId, code)

    override fun toString(): String {
        return "TickSet[$marketId, $code, $tickType, $dataList]"
    }
}
