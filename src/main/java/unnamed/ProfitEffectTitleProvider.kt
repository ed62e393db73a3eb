/*
 * Renders the title for a chart position as an HTML font snippet. It looks up the cached candle at
 * that position, finds the stored profit effect whose trade day equals the candle's date, and
 * colours its compact value by band.
 */
package unnamed

import com.cyvivio.common.database.AppDatabaseManager
import net.valvarex.quote.chart.view.TitleFormatter

/**
 * Displays profit effect info retrieved from local DB.
 */
class ProfitEffectTitleProvider : TitleFormatter {
    /**
     * Every parameter except position is ignored.
     */
    override fun formatTitle(
        position: Int,
        otherTitleContent: String,
        indexResult: IndexResult,
        valueIndex: Int,
        suffix: String?
    ): String = buildProfitEffectHtml(position)

    private fun buildProfitEffectHtml(position: Int): String {
        // 交易数据
        val candles = KlineCache.klines
        // A position past the end falls back to the last candle.
        val candle = when {
            position >= candles.size -> candles[candles.lastIndex]
            else -> candles[position]
        }
        val profitEffects = AppDatabaseManager.getProfitEffectStore()?.getEffects() ?: emptyList()
        // The match compares trade_day as text with the candle date in yyyyMMdd form; the first
        // match wins.
        val effect = profitEffects.firstOrNull { it.trade_day.toString() == candle.formatDate("yyyyMMdd") }
        return StringBuilder().apply {
            // With no matching record the title is an empty string.
            if (effect != null) {
                // A null profit_effect_1 counts as 0.0 and lands in the third band.
                append("<font color=").append(colorForProfitEffect(effect.profit_effect_1 ?: 0.0)).append(">")
                append(NumberFormatter.formatCompact(effect.profit_effect_1 ?: 0.0, 1))
                append("</font>")
            }
        }.toString()
    }

    /**
     * Bands are 2.5 and up, 0.5 to below 2.5, 0.0 to below 0.5, and negative; for example 1.0
     * falls in the second band.
     */
    private fun colorForProfitEffect(value: Double): String = when {
        value >= 2.5 -> "0xD9001B"
        value >= 0.5 -> "0xF59A23"
        value >= 0.0 -> "0x35A40E"
        else -> "0x0027D9"
    }
}
