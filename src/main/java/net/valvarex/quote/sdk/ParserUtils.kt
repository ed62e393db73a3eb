/*
 * Builds outgoing request strings for broker queues, candlesticks, quote snapshots, ticks and
 * intraday trends, and parses the matching JSON responses into SDK entities. Each builder wraps
 * one stock, or a list for snapshots, in a request model and returns its toSendData string. Each
 * parser fills a response model from a JSONObject and hands it to a ResponseTransfer with an
 * adapter and a converter lambda. It then returns whatever the adapter stored once doReceive
 * returns. No state is shared between calls.
 */
package net.valvarex.quote.sdk

import dz.app.quote.DZRequest
import dz.app.quote.model.DZBrokerQueueReq
import dz.app.quote.model.DZBrokerQueueResp
import dz.app.quote.model.DZQuoteDataSortReq
import dz.app.quote.model.DZQuoteKlineReq
import dz.app.quote.model.DZQuoteKlineResp
import dz.app.quote.model.DZQuoteTickReq
import dz.app.quote.model.DZQuoteTickResp
import dz.app.quote.model.DZQuoteTrendReq
import dz.app.quote.model.DZQuoteTrendResp
import net.valvarex.quote.sdk.entity.BrokerQueue
import net.valvarex.quote.sdk.entity.CandleStickSet
import net.valvarex.quote.sdk.entity.Quotation
import net.valvarex.quote.sdk.entity.TickSet
import net.valvarex.quote.sdk.entity.TrendDaySet
import net.valvarex.quote.sdk.extra.DZIndexReq
import net.valvarex.quote.sdk.extra.DZIndexResp
import net.valvarex.quote.sdk.responsibility.QuoteResponsibility
import net.valvarex.quote.sdk.responsibility.SortServiceResponsibility
import org.json.JSONException
import org.json.JSONObject

object ParserUtils {
    fun getBrokerQueueRequest(stock: SimpleStock): String {
        val stocks: MutableList<DZRequest.DZStockParams> = ArrayList()
        // Only a stock with a non-negative market id and a non-null, non-empty code is added, so
        // the list holds at most one entry.
        if (stock.marketId >= 0 && !stock.code.isNullOrEmpty()) {
            stocks.add(DZRequest.DZStockParams(stock.marketId, stock.code))
        }
        // When the stock was rejected, an empty string is returned instead of a request, and
        // callers have to check for it before sending.
        if (stocks.isEmpty()) return ""

        return DZBrokerQueueReq("", "解析器-经纪队列", stocks).toSendData()
    }

    fun getCandleStickRequest(
        stock: SimpleStock,
        weight: String,
        period: String,
        endTime: String,
        count: Int
    ): String {
        // Period is passed before weight here, although this method takes weight first in its own
        // parameters.
        val stockParams = DZQuoteKlineReq.DZKlineParams(stock.marketId, stock.code, period, weight, "in_section")
        val timeParams = DZQuoteKlineReq.DZKlineTimeCountParams(endTime, count)
        return DZQuoteKlineReq(
            "",
            "解析器-K",
            QuoteResponsibility.klineFields,
            stockParams,
            timeParams,
            false
        ).toSendData()
    }

    fun getQuotationRequest(
        fields: List<Field>,
        stocks: List<SimpleStock>
    ): String {
        val sendFields: MutableList<String> = ArrayList()
        val sendStocks: MutableList<DZRequest.DZStockParams> = ArrayList()

        // Snapshot requests identify stocks by exchangeId, while the other builders send marketId.
        stocks.forEach { sendStocks.add(DZRequest.DZStockParams(it.exchangeId, it.code)) }

        // If checkFastFieldBy returns null, nothing is added and the request carries an empty
        // field list.
        SortServiceResponsibility.checkFastFieldBy(fields)?.forEach { sendFields.add(it.field) }

        // The range starts at 0 and asks for stocks.size entries, so three stocks give a count of
        // 3 and an empty list gives 0.
        val timeParams = DZQuoteDataSortReq.DZSortParams(null, 0, stocks.size, 0)

        return DZIndexReq(
            "",
            "解析器-行情快照",
            sendFields,
            sendStocks,
            timeParams,
            false
        ).toSendData()
    }

    fun getTickRequest(
        stock: SimpleStock,
        endTime: String,
        count: Int
    ): String {
        val timeParams = DZQuoteTickReq.DZTickTimeCountParams(endTime, count)
        val type = TickType.TRADING
        // 0 is sent as the tick type of trading ticks
        return DZQuoteTickReq(
            "",
            "解析器-分笔明细",
            QuoteResponsibility.tickFields, stock.marketId, stock.code, 0,
            timeParams, false
        ).toSendData()
    }

    fun getTrendRequest(stock: SimpleStock, dayCount: Int): String {
        // The day count is raised to at least 1: 0 or -3 are sent as 1, while 5 is sent unchanged.
        return DZQuoteTrendReq(
            "",
            "解析器-分时",
            QuoteResponsibility.klineFields, stock.marketId, stock.code, null,
            if (dayCount <= 1) 1 else dayCount
        ).toSendData()
    }

    @Throws(JSONException::class)
    fun parseBrokerQueue(response: String): BrokerQueue? {
        var bridQueueSet: BrokerQueue? = null
        DZBrokerQueueResp().let {
            // The JSONObject constructor throws JSONException on malformed text, and it propagates
            // out of this method.
            it.parse(JSONObject(response))
            // doReceive gets the filled model, its raw data list and a lambda that converts each
            // raw item into a BrokerQueue, and the adapter receives the converted list.
            ResponseTransfer("经纪队列解析工具").doReceive(
                it,
                it.dataList,
                object : UpdateAdapter<BrokerQueue>() {
                    override fun onUpdateDataList(list: List<BrokerQueue>, code: Int, msg: String?) {
                        // Only the first converted entry is kept, and if the adapter is not called
                        // before doReceive returns, the result stays null.
                        list?.run { bridQueueSet = this[0] }
                    }
                }
            ) { BrokerQueue(it) }
        }

        return bridQueueSet
    }

    @Throws(JSONException::class)
    fun parseCandleStick(response: String, weight: String, period: String): CandleStickSet? {
        var candleStickSet: CandleStickSet? = null
        DZQuoteKlineResp().let {
            it.parse(JSONObject(response))
            // Weight and period come from the caller, not the response, and are attached to each
            // converted CandleStickSet.
            ResponseTransfer("K线解析工具").doReceive(
                it,
                it.dataList,
                object : UpdateAdapter<CandleStickSet>() {
                    override fun onUpdateDataList(list: List<CandleStickSet>, code: Int, msg: String?) {
                        // Keeps only the first set, and the result is null if nothing was
                        // delivered.
                        list?.run { candleStickSet = this[0] }
                    }
                }
            ) { CandleStickSet(it, weight, period) }
        }
        return candleStickSet
    }

    fun parseQuotations(response: String): List<Quotation> {
        val quotes: MutableList<Quotation> = ArrayList()

        DZIndexResp().let {
            // No @Throws is declared here, yet malformed text still raises JSONException from the
            // JSONObject constructor.
            it.parse(JSONObject(response))
            ResponseTransfer("行情报价解析工具").doReceive(
                it,
                it.dataList,
                object : UpdateAdapter<Quotation>() {
                    override fun onUpdateDataList(list: List<Quotation>, code: Int, msg: String?) {
                        // Every delivered quote is appended, so repeated callbacks accumulate, and
                        // no callback leaves an empty list rather than null.
                        list?.let { quotes.addAll(it) }
                    }
                }
            ) { Quotation(it) }
        }
        return quotes
    }
    @Throws(JSONException::class)
    fun parseTick(response: String): TickSet? {
        var tickSet: TickSet? = null
        DZQuoteTickResp().let {
            it.parse(JSONObject(response))
            ResponseTransfer("分笔明细解析工具").doReceive(
                it,
                it.dataList,
                object : UpdateAdapter<TickSet>() {
                    override fun onUpdateDataList(list: List<TickSet>, code: Int, msg: String?) {
                        // Keeps only the first tick set, and the result is null when none arrives.
                        list?.run { tickSet = this[0] }
                    }
                }
            ) { TickSet(it) }
        }
        return tickSet
    }

    @Throws(JSONException::class)
    fun parseTrend(response: String): TrendDaySet? {
        var trendDaySet: TrendDaySet? = null
        DZQuoteTrendResp().let {
            it.parse(JSONObject(response))
            ResponseTransfer("分时解析工具").doReceive(
                it,
                it.dataList,
                object : UpdateAdapter<TrendDaySet>() {
                    override fun onUpdateDataList(list: List<TrendDaySet>, code: Int, msg: String?) {
                        // Keeps only the first trend set, and the result is null when none
                        // arrives.
                        list?.run { trendDaySet = this[0] }
                    }
                }
            ) { TrendDaySet(it) }
        }
        return trendDaySet
    }
}
