/*
 * Orders market factor rows by ascending tradeDay; compareValues puts a null tradeDay first.
 */
package unnamed

import com.cyvivio.app.main.market.entity.MarketFactorEntity

class TradeDayComparator : Comparator<MarketFactorEntity>
{
    override fun compare(o1: MarketFactorEntity, o2: MarketFactorEntity): Int = compareValues(o1.tradeDay, o2.tradeDay)
}
