/*
 * Wraps one DZSearch search result as read-only fields that are copied once at construction. The
 * delisting flag stays a private Int and is read through isDelisting() or delistingStatus. The
 * symbol flag is kept both raw and as a SymbolFlag resolved up front. toString and isUSETF read
 * only these stored fields.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZSearch
import net.valvarex.quote.sdk.SymbolFlag
import net.valvarex.quote.sdk.Utils

/**
 * 搜索信息对象
 */
class SearchInfo(search: DZSearch) {

    /** 市场类型 */
    val marketId: Int

    /** 股票代码 */
    val code: String?

    /** 股票名称 */
    val name: String?

    /** 繁体名称 */
    val traditionalName: String?

    /** 英文名称 */
    val englishName: String?

    /** 简称 */
    val shortName: String?

    /** 是否退市 */
    private val isDelisting: Int

    /** 商品标记 */
    val symbolFlag: Int

    /** 商品标记 */
    val symbolFlagEnum: SymbolFlag

    init {
        marketId = search.market
        code = search.code
        name = search.sc_name
        traditionalName = search.tc_name
        englishName = search.en_name
        shortName = search.shortname
        isDelisting = search.is_delisting
        symbolFlag = search.sym_flag
        // Resolved once from the raw flag, so the enum and symbolFlag agree for the object's whole
        // lifetime.
        symbolFlagEnum = Utils.getSymbolFlagBy(symbolFlag)
    }

    /**
     * True only for the exact value 1; 0, 2 or any other number reads as not delisted.
     */
    val delistingStatus: Boolean
        get() = isDelisting == 1

    fun isDelisting(): Int {
        return isDelisting
    }

    fun isUSETF(): Boolean {
        return Utils.isUSEtf(marketId, symbolFlag)
    }

    override fun toString(): String {
        val buffer = StringBuilder()
        buffer.append("SearchInfo[市场：").append(Utils.getMarketTypeBy(marketId))
        buffer.append("，代码：").append(code)
        buffer.append("，名称：").append(name)
        buffer.append("， 繁体名称：").append(traditionalName)
        buffer.append("，英文名称：").append(englishName)
        buffer.append("，简称：").append(shortName)
        // Uses the same equals-1 rule as delistingStatus.
        buffer.append("， 是否退市：").append(if (isDelisting == 1) "是" else "否")
        buffer.append("， 商品标记：").append(Utils.getSymbolFlagDesc(symbolFlagEnum))
        buffer.append(']')
        return buffer.toString()
    }
}
