/*
 * Builds a CandleStickSet from a DZQuoteKline using the weight mode and period of the KlineParams
 * given at construction, then walks the candles in order.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZQuoteKline

import net.valvarex.quote.sdk.KlineParams
import net.valvarex.quote.sdk.entity.CandleStick
import net.valvarex.quote.sdk.entity.CandleStickSet

internal class CandleStickMapper(private val klineParams: KlineParams) :
    (DZQuoteKline) -> CandleStickSet {
    override fun invoke(value: DZQuoteKline): CandleStickSet {
        val candleStickSet =
            CandleStickSet(value, klineParams.weightMode.mode, klineParams.period)
        // 填充每根K线的prevClose
        var pre: CandleStick? = null

        candleStickSet.klines.forEachIndexed { idx, cur ->

            cur.prevClose = if (idx == 0) cur.open else pre?.close ?: cur.open

            // pre is updated only after prevClose is set, so it still holds the previous candle
            // when the next one is filled.
            pre = cur
        }
        return candleStickSet
    }
}
