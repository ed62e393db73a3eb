/*
 * Loads trend (intraday) charts, K-lines and tick-by-tick trades by handing each request to the
 * QuotationRequester and passing results to a nullable DataListCallback, mostly wrapped in
 * CallbackProxy. Requests that need market context resolve it first: chart and tick loading obtain
 * MarketInfo from MarketCache or TimerImpl and derive a trade day before the data request, so
 * control moves through nested callbacks. Tick results are trimmed in place to the requested trade
 * day before the listener receives them.
 */
package unnamed

import android.content.Context
import com.cyvivio.app.main.market.chart.entity.StockChartBean
import com.cyvivio.app.main.market.chart.helper.TrendChartData
import com.cyvivio.app.main.market.quotation.MarketCache
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.TrendHelper
import com.cyvivio.app.main.market.quotation.entity.KlineDataSet
import com.cyvivio.app.main.market.quotation.entity.MarketInfo
import com.cyvivio.app.main.market.quotation.entity.SymbolOCTime
import com.cyvivio.app.main.market.quotation.entity.Tick
import com.cyvivio.app.main.market.quotation.entity.TickSet
import com.cyvivio.app.main.market.quotation.entity.TrendData
import com.cyvivio.app.main.market.quotation.entity.TrendDataSet
import java.util.AbstractSet

/**
 * 分时、K线、逐笔等行情数据的加载
 */
internal class QueueImpl(private val model: QuotationRequester) : MarketDataSource {

    /**
     * Runs as a two-stage chain: it loads MarketInfo for the stock's market, then requests trend
     * data for the derived trade day, and only then builds one TrendChartData. Empty and error
     * results at either stage go to the listener, and nothing is delivered when the listener is
     * null.
     */
    override fun loadChartData(context: Context?, stock: SimpleStock, listener: DataListCallback<TrendChartData>?) {
        val marketId = stock.marketId
        TimerImpl(model).loadMarketInfo(marketId, object : DataListCallback<MarketInfo> {
            override fun onUpdateDataList(dataList: MutableList<MarketInfo>, reqCode: Int, tag: String) {
                // Reads the first element without a size check, so this stage requires a non-empty
                // list.
                val marketInfo = dataList[0]
                val firstOpen = marketInfo.getFirstOpen()
                val lastClose = marketInfo.getLastClose()
                val tradeDay = TrendHelper.getInstance().getTradeDay(marketInfo.serverTime, marketInfo, null)
                // Passes a new SimpleStock built from only the market id and code, together with
                // the trade day and the market's first open and last close.
                loadTrendData(SimpleStock(stock.marketId, stock.code), tradeDay, firstOpen, lastClose, object : DataListCallback<TrendDataSet> {
                    override fun onUpdateDataList(dataList: MutableList<TrendDataSet>, reqCode: Int, tag: String) {
                        val dataSet = dataList[0]
                        val trendHelper = TrendHelper.getInstance()
                        val diffMillis: Long = 0
                        // With diffMillis fixed at 0, the parsed milliseconds stay the same, so
                        // this only writes serverTime back through the same pattern; the rewritten
                        // value then drives the current trade day and the window check.
                        dataSet!!.serverTime = DateTimeUtils.formatWithDefaultLocale(DateTimeUtils.parseToMillis(dataSet!!.serverTime, "yyyy-M-d H:m:s") - diffMillis, "yyyy-M-d H:m:s")
                        val currentTradeDay = marketInfo.getCurrentTradeDay(dataSet!!.serverTime)
                        val isOK = trendHelper.isWithinWindow(currentTradeDay, dataSet!!.serverTime, marketInfo.openTime, firstOpen)
                        // A false result from isWithinWindow builds the chart, and a true result
                        // reports an empty list to the listener instead.
                        if (!isOK) {
                            val trendData: AbstractSet<TrendData> = trendHelper.getTrendData(context, dataSet, 0, true)
                            val chartBean = StockChartBean<TrendData>().apply {
                                setDataSet(trendData)
                                setYesterdayClose("" + dataSet!!.prevClose)
                            }
                            // The prior close goes into the bean as a string and into
                            // TrendChartData as is; the result is delivered as a one-element list
                            // with the trend request's reqCode and tag.
                            val trendChartData = TrendChartData(chartBean, dataSet!!.prevClose, true)
                            val list = ArrayList<TrendChartData>(1)
                            list.add(trendChartData)
                            if (listener != null) {
                                listener.onUpdateDataList(list, reqCode, tag)
                            }
                        } else {
                            if (listener != null) {
                                listener.onUpdateEmptyList(tag)
                            }
                        }
                    }

                    override fun onUpdateEmptyList(tag: String) {
                        // An empty trend result becomes error -1 with the tag appended to the
                        // message, so for this stage the listener gets onUpdateError, not
                        // onUpdateEmptyList.
                        onUpdateError(-1, "没有分时数据" + tag)
                    }

                    override fun onUpdateError(errCode: Int, tag: String) {
                        if (listener != null) {
                            listener.onUpdateError(errCode, tag)
                        }
                    }
                })
            }

            override fun onUpdateEmptyList(tag: String) {
                if (listener != null) {
                    listener.onUpdateEmptyList(tag)
                }
            }

            override fun onUpdateError(errCode: Int, tag: String) {
                if (listener != null) {
                    listener.onUpdateError(errCode, tag)
                }
            }
        })
    }

    override fun loadKlineData(stock: SimpleStock, date: String?, listener: DataListCallback<KlineDataSet>?) {
        loadKlineByPeriod(stock, 52, 1, 11, date, listener)
    }

    override fun loadKlineByPeriod(stock: SimpleStock, period: Int, beginIndex: Int, count: Int, date: String?, listener: DataListCallback<KlineDataSet>?) {
        // The same date is used as both the begin date and the end date, with direction fixed at
        // 2; unlike loadKlineRange, the requester's return value is dropped.
        model.requestKline(stock, period, beginIndex, count, 2, date, date,
                CallbackProxy(listener)
        )
    }

    override fun loadKlineRange(
            stock: SimpleStock, period: Int, beginIndex: Int, count: Int, direction: Int, beginDate: String?, endDate: String?,
            listener: DataListCallback<KlineDataSet>?
    ): Any {
        // Hands requestKline's result back to the caller unchanged.
        return model.requestKline(stock, period, beginIndex, count, direction, beginDate, endDate,
                CallbackProxy(listener)
        )
    }

    override fun loadMarketTrendData(marketInfo: MarketInfo?, stock: SimpleStock, listener: DataListCallback<TrendDataSet>?) {
        // A MarketInfo that is null or came from the cache file is bypassed. Only a non-cached one
        // supplies the trade day directly; otherwise fresh market info is requested first.
        if (marketInfo != null && !marketInfo.isFromCacheFile()) {
            model.requestTrendDataSet(stock, marketInfo.getCurrentTradeDay(), 0, marketInfo.getFirstOpen(), marketInfo.getLastClose(),
                    CallbackProxy(listener))
        } else {
            val ids = intArrayOf(stock.marketId)
            model.requestMarketInfos(ids, object : ListCallback<MarketInfo?>() {
                override fun callback(list: MutableList<MarketInfo?>, reqCode: Int, tag: String) {
                    if (list.isNotEmpty() && reqCode == 0) {
                        val mi = list[0]
                        // This fallback takes the fetched info's day field rather than
                        // getCurrentTradeDay().
                        model.requestTrendDataSet(stock, mi!!.day, 0, mi.getFirstOpen(), mi.getLastClose(), CallbackProxy(listener))
                    } else {
                        // A failed or empty market-info reply is forwarded through CallbackProxy
                        // as an empty list that carries the original reqCode and tag.
                        CallbackProxy(listener).callback(ArrayList(0), reqCode, tag)
                    }
                }
            })
        }
    }

    override fun loadTrendData(stock: SimpleStock, firstSpec: String?, skipCount: Int, pageSize: Int, listener: DataListCallback<TrendDataSet>?): Any {
        // The third argument is fixed at 0, and the requester's return value is handed back to the
        // caller.
        return model.requestTrendsAsync(stock, firstSpec, 0, skipCount, pageSize,
                CallbackProxy(listener))
    }


    override fun loadTickDataByRange(stock: SimpleStock, marketId: Int, count: Int, listener: DataListCallback<TickSet>?) {
        // Trade open and close times come from MarketCache when present. They are fetched only
        // when missing and marketId is positive, so a non-positive id with no cache entry
        // continues with null.
        var symbolTime = MarketCache.getTradeTime(marketId)
        if (symbolTime == null && marketId > 0) {
            TimerImpl(model).loadSymbolOCTime(marketId, object : DataCallback<SymbolOCTime?> {
                override fun onUpdateDataList(dataList: MutableList<SymbolOCTime?>, reqCode: Int, tag: String) {
                    loadTicks(stock, dataList[0], count, listener)
                }
            })
        } else {
            loadTicks(stock, symbolTime, count, listener)
        }
    }

    override fun loadTickDataByDate(stock: SimpleStock, tradeDay: String, offset: Int, count: Int, listener: DataListCallback<TickSet>?) {
        // Requests ticks for an explicit trade day, passing 12 where requestTicksForDay passes 2.
        model.requestTicks(stock, 12, offset, count, tradeDay,
                object : CallbackProxy<TickSet?>(listener) {
                    override fun onCallback(dataList: MutableList<TickSet?>, reqCode: Int, tag: String) {
                        // Filtering runs before super.onCallback, so the listener receives the
                        // list already trimmed to tradeDay; a null or absent first TickSet is
                        // passed on unfiltered.
                        if (dataList.isNotEmpty() && dataList[0] != null) {
                            filterTicksByDay(dataList[0]!!, tradeDay)
                        }
                        super.onCallback(dataList, reqCode, tag)
                    }
                })
    }

    private fun loadTicks(stock: SimpleStock, symbolTime: SymbolOCTime?, count: Int, listener: DataListCallback<TickSet>?) {
        // Uses MarketInfo from MarketCache when it is there and loads it through TimerImpl only on
        // a cache miss; both paths then compute the trade day and offset the same way.
        val info = MarketCache.getMarketInfo(stock.marketId)
        if (info != null) {
            val result = MarketUtils.getTradeDayInfo(info, symbolTime)
            val date = result.getTradeDay()
            // The offset from getTradeDayInfo is narrowed with toInt() before it is used as the
            // tick request offset.
            val offset = result.getOffset().toInt()
            requestTicksForDay(stock, date, offset, count, listener)
        } else {
            TimerImpl(model).loadMarketInfo(stock.marketId, object : DataCallback<MarketInfo?> {
                override fun onUpdateDataList(dataList: MutableList<MarketInfo?>, reqCode: Int, tag: String) {
                    val result = MarketUtils.getTradeDayInfo(dataList[0], symbolTime)
                    val date = result.getTradeDay()
                    val offset = result.getOffset().toInt()
                    requestTicksForDay(stock, date, offset, count, listener)
                }

                override fun onUpdateEmptyList(tag: String) {
                    if (listener != null) {
                        listener.onUpdateEmptyList(tag)
                    }
                }

                override fun onUpdateError(errCode: Int, tag: String) {
                    if (listener != null) {
                        listener.onUpdateError(errCode, tag)
                    }
                }

            })
        }
    }

    /**
     * Requests one trade day's ticks from the given offset and, like loadTickDataByDate, trims the
     * result to that day before the listener sees it.
     */
    fun requestTicksForDay(stock: SimpleStock, tradeDay: String, offset: Int, count: Int, listener: DataListCallback<TickSet>?) {
        model.requestTicks(stock, 2, offset, count, tradeDay,
                object : CallbackProxy<TickSet?>(listener) {
                    override fun onCallback(dataList: MutableList<TickSet?>, reqCode: Int, tag: String) {
                        if (dataList.isNotEmpty() && dataList[0] != null) {
                            filterTicksByDay(dataList[0]!!, tradeDay)
                        }
                        super.onCallback(dataList, reqCode, tag)
                    }

                }
        )
    }

    /**
     * 只保留与指定交易日同一天的逐笔数据
     */
    private fun filterTicksByDay(dataSet: TickSet, date: String) {
        try {
            // Excluded markets keep all their ticks.
            if (MarketUtils.isExcludedMarket(dataSet.market)) {
                return
            }
            val ticks = dataSet.ticks
            // Builds a new list and assigns it only after the loop, so an exception partway
            // through leaves dataSet.ticks unchanged.
            val newTicks = ArrayList<Tick>(ticks.size)
            val size = ticks.size
            val trendHelper = TrendHelper.getInstance()
            // Each tick's time is cut to its day by TrendHelper and parsed the same way as date,
            // so ticks are compared by day only. For example, with three ticks where one falls on
            // the previous day, two remain.
            val tickDay = DateTimeUtils.parseDateTimeOrZero(date)
            var index = 0
            while (index < size) {
                val tick = ticks[index]
                val day = trendHelper.getDayOf(tick.time)
                val tickTime = DateTimeUtils.parseDateTimeOrZero(day)
                if (tickDay == tickTime) {
                    newTicks.add(tick)
                }
                index++
            }
            dataSet.ticks = newTicks
        } catch (exception: Exception) {
            // A failure is only printed, and the caller still forwards the TickSet as it stood.
            exception.printStackTrace()
        }
    }
}
