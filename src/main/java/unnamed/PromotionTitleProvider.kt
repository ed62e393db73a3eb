/*
 * Builds the K-line title for a selected bar. It picks a listener by trigger index, resolves the
 * stock, and loads the stock's cached PromotionData. If an entry matches the listener's date, it
 * returns a colored font snippet holding the amount label and lim_up_top_depth; otherwise it
 * returns an empty string.
 */
package unnamed

import com.cyvivio.app.R
import com.cyvivio.app.main.api.entity.PromotionData
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.common.database.AppDatabaseManager
import net.valvarex.quote.chart.view.TitleFormatter

/**
 * K线标题，展示所选K线日期的涨停排单数据
 */
class PromotionTitleProvider : TitleFormatter {


    private fun buildPromotionTitle(triggerIndex: Int, marketId: Int, code: String?): String {
        val listeners = IndexCaptureDragonRepository.listeners
        // A triggerIndex past the end is clamped to the last listener; for example, with 3
        // listeners, index 5 uses listeners[2].
        val listener = if (triggerIndex >= listeners.size)
            listeners[listeners.lastIndex] else listeners[triggerIndex]
        val stock = IndexCaptureDragonRepository.resolveIndexStock(SimpleStock(marketId, code))
        val daoPromotion = AppDatabaseManager.getPromotionCache()
        val promotions = daoPromotion?.loadPromotions(stock.marketId, stock.code ?: "") ?: emptyList<PromotionData>()
        val contentBuilder = StringBuilder()
        // Dates are compared as yyyy-MM-dd strings, and only the first matching promotion is used.
        promotions.firstOrNull { it.date == listener.formatDate("yyyy-MM-dd") }
            ?.also {
                val colorValue = "0xFE00FF"
                contentBuilder.append("<font color=")
                    .append(colorValue)
                    .append(">")
                contentBuilder.append(ViewUtils2.getString(R.string.hk_zha_ban_amount) + ":")
                    .append(it.lim_up_top_depth ?: 0)
                    .append("</font>")
            }
        return contentBuilder.toString()
    }

    /**
     * otherTitleContent and indexResult are ignored, so the title depends only on the position and
     * the stock.
     */
    override fun formatTitle(triggerIndex: Int, otherTitleContent: String, indexResult: IndexResult, marketId: Int, code: String?): String {
        return buildPromotionTitle(triggerIndex, marketId, code)
    }
}
