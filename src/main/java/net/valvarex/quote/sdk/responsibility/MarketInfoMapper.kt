/*
 * Builds a MarketInfo from a DZMarketInfo and, as a side effect, stores it in
 * QuoteClient.marketInfoMap under its marketId. A later bean with the same marketId overwrites the
 * earlier entry.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZMarketInfo

import net.valvarex.quote.sdk.QuoteClient
import net.valvarex.quote.sdk.entity.MarketInfo

internal object MarketInfoMapper : (DZMarketInfo) -> MarketInfo {
    override fun invoke(marketInfo: DZMarketInfo): MarketInfo {
        return MarketInfo(marketInfo).apply {
            QuoteClient.marketInfoMap[marketId] = this
        }
    }
}
