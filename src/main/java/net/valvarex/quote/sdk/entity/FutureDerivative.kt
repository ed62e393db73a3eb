/*
 * Wraps a futures derivative record. It exposes the record's names and turns each related symbol
 * into a SimpleStock that carries only a market id and a code.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZFutureDerivative
import net.valvarex.quote.sdk.SimpleStock

/**
 * 期货衍生品
 */
open class FutureDerivative(val data: DZFutureDerivative) {

    val name: String? = data.name

    /**
     * 繁体中文
     */
    val traditionalName: String? = data.tr_name

    /**
     * 相关股票数据
     */
    val symbolList: List<SimpleStock> = getFutureSymbolList()

    /**
     * Runs once, during construction; if symbols is null, the result is an empty list.
     */
    private fun getFutureSymbolList(): List<SimpleStock> {
        val result = ArrayList<SimpleStock>()
        for (s in data.symbols ?: emptyList())
            result += SimpleStock(marketId = s.market_id, code = s.code)
        return result
    }

    override fun toString(): String {
        return "[$name, $traditionalName, symbols=$symbolList]"
    }
}
