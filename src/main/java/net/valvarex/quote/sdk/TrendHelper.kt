/*
 * Keeps the intraday minute-trend series for one stock up to date as quote and tick pushes arrive.
 * Quote pushes are merged into a shared pushQuotation under its lock. Each matching tick goes
 * through compound, which takes a copy of that quotation and derives a minute number from the
 * server time. It then extends the last trend bar, appends a new one, or reports why nothing
 * changed. The series belongs to the DataProvider: it supplies the data, receives every outcome
 * with a result code, and is asked to refreshTrend after each appended bar. subscribeTrend starts
 * the pushes, and the trading-time lookup is retried on each push until it is cached.
 */
package net.valvarex.quote.sdk

import android.text.TextUtils

import dz.app.quote.bean.DZQuoteSnapshots
import dz.app.quote.bean.DZQuoteTrend

import net.valvarex.quote.sdk.entity.Quotation
import net.valvarex.quote.sdk.entity.Tick
import net.valvarex.quote.sdk.entity.TickSet
import net.valvarex.quote.sdk.entity.TradeTime
import net.valvarex.quote.sdk.entity.Trend
import net.valvarex.quote.sdk.entity.TrendDaySet

import unnamed.DateTimeUtils
import unnamed.NumberFormatter
import unnamed.PrintUtils
import unnamed.ViewUtils

/**
 * 分时辅助. 支持主推推送.
 */
class TrendHelper(val stock: SimpleStock, val client: QuoteClient, var provider: DataProvider? = null) : QuotePush, TickPush {

    companion object {
        const val TAG = "TrendHelper"

        /**
         * Message texts passed to updateData together with the matching DataProvider result code.
         */
        const val NO_UPDATE_REASON = "无更新"
        const val PARAM_ERR_REASON = "前置参数异常"
        const val SUCCESS_QUOTATION_ONLY_REASON = "仅行情数据更新，不处理分时数据"
        const val SUCCESS_ADDITION = "新增一根分时线"
        const val SUCCESS_UPDATE = "更新分时线"
        const val INVALID_DAY_REASON = "最新分时数据时间与服务器时间不在同一天"
        const val INVALID_TIME_REASON = "分时时间异常"
        const val SUCCESS_NONE_ADDITION = "无数据，在交易时间内，新增一根分时线"
    }

    /**
     * 数据提供者.
     */
    interface DataProvider {


        /**
         * 获取目标数据.
         */
        fun getTargetData(): TrendDaySet?

        /**
         * 更新数据.
         *
         * @param newData 目标数据。
         * @param code 参考下面的常量解释。
         * @param message 具体描述原因。
         */
        fun updateData(newData: TrendDaySet?, quotation: Quotation, code: Int, message: String?)

        /**
         * 请求更新服务器.
         */
        fun refreshTrend()

        /**
         * Result codes for updateData: 0 and 1 report accepted input, and every negative code
         * reports why the trend series was left unchanged.
         */
        companion object {
            /**
             * 成功.
             */
            const val SUCCESS = 0;

            /**
             * 仅传入的行情数据进行了更新，
             */
            const val SUCCESS_QUOTATION_ONLY = 1;

            /**
             * 前置参数错误.
             */
            const val PARAM_ERR = -1;
            /**
             * 服务器时间与数据存在跨天的情况. 但是现在不处理跨天的情况.
             */
            const val INVALID_DAY = -2;
            /**
             * 分时时间不合理，比如新增的一根分时线时间比最新的一根分时线时间要小。
             */
            const val INVALID_TIME = -3;

            /**
             * 传入数据未做任何改变.
             */
            const val NO_UPDATE = -4;
        }
    }

    /**
     * Latest merged quote for this stock. After init it is written only while synchronized on
     * itself, and compound works on copies made by dispatchPushingQuotation.
     */
    private val pushQuotation = Quotation(DZQuoteSnapshots())
    private val pushHelper = PushHelper()
    private var quoteState = -1
    /**
     * Cached trading sessions, needed before a first bar can be added to an empty series; it stays
     * null until a request returns data.
     */
    private var tradeTime: TradeTime? = null
    /**
     * Set while a trade-time request is in flight, so repeated pushes do not start overlapping
     * requests.
     */
    private var isRequestingTradeTime = false
    /**
     * Starts from Utils with 0 and is replaced by the symbol type from requestSymbolQuotation;
     * isIndex depends on it.
     */
    private var symbolType = Utils.getSymbolType(stock.marketId, stock.code, 0)//默认0

    /**
     * pushQuotation needs the stock's identity so the key comparison in onQuoteListPush can match
     * incoming items.
     */
    init {
        pushQuotation.also {
            it.marketId = stock.marketId
            it.code = stock.code
        }
        requestTradeTime()
    }

    /**
     * 设置数据提供者.
     */
    fun setDataProvider(provider: DataProvider?) {
        this.provider = provider
    }

    /**
     * 添加分时数据.
     */
    private fun appendTrend(set: TrendDaySet, trend: Trend) {
        (set.trendDays.last().trends as MutableList<Trend>).add(trend)
    }

    /**
     * 复合.
     */
    private fun compound(tick: Tick?) {
        // Nothing happens without a provider, because the trend data and every result go through
        // it.
        provider?.run {
            // A snapshot keeps the values stable while later quote pushes keep changing
            // pushQuotation.
            val pushQuotation = dispatchPushingQuotation()
            val targetData = getTargetData()
            // The tick's time is preferred; the quote time is used only when there is no tick.
            val pushTime = tick?.time ?: pushQuotation.time
            // Drops everything from the first '.', so a fractional-second suffix is removed before
            // the time is parsed.
            val serverTime = getNewTime(pushTime)
            if (targetData != null) {
                val key = getKey(targetData.marketId, targetData.code)
                val pushingKey = getKey(pushQuotation.marketId, pushQuotation.code ?: "")
                // The series and the push must be for the same stock and have a usable time;
                // otherwise control falls through to PARAM_ERR below.
                if (key == pushingKey && serverTime != null && serverTime.isNotEmpty()) {
                    // Millis at midnight of the server day, the base for minute numbers.
                    val offsetTime = DateTimeUtils.parseDateTimeOrZero(getDay(serverTime))//获取分钟差，先校验日期，然后计算分钟差
                    // Minutes since midnight plus one. A push at 09:30:20 gives 34220000 / 60000 =
                    // 570, so minute = 571, the bar stamped 09:31.
                    val minute = (DateTimeUtils.parseDateTimeOrZero(serverTime) - offsetTime) / 60000 + 1//默认从1开始计数的，第1根分时线
                    //获取最新的分时数据.
                    val lastTrend = getLastTrend(targetData)
                    if (lastTrend != null) {
                        val lastTrendTimeDay = getDay(lastTrend.time ?: "")//获取最后一根分时的日期，格式 yyyy-MM-dd 00:00:00
                        val serverTimeDay = getDay(serverTime)//yyyy-MM-dd HH:mm:ss，服务器时间的日期
                        // Minutes since midnight without the +1, so a bar stamped 09:31:00 gives
                        // 571 and matches any push during 09:30.
                        val lastMinute = (DateTimeUtils.parseDateTimeOrZero(lastTrend.time) - DateTimeUtils.parseDateTimeOrZero(lastTrendTimeDay)) / (60 * 1000)//获取分钟差，先校验日期，然后计算分钟差
                        // Bars from another day are not merged; the provider gets INVALID_DAY with
                        // its data unchanged.
                        if (!TextUtils.equals(serverTimeDay, lastTrendTimeDay)) {
                            //如果不是同一天的，就这里也返回一个，不处理跨天问题.
                            PrintUtils.debugLog.debug(TAG, "serverTimeDay=$serverTimeDay, lastTrendTimeDay=$lastTrendTimeDay")
                            updateData(targetData, pushQuotation, DataProvider.INVALID_DAY, INVALID_DAY_REASON)
                        } else {
                            //本来是相等的.
                            PrintUtils.debugLog.trace(TAG, "lastMinute=$lastMinute, minute=$minute")
                            // The push is later than the last bar, so a new bar stamped offsetTime
                            // + minute minutes is appended. For example, 571 becomes 09:31:00,
                            // written in the unpadded "H:m:s" form.
                            if (minute > lastMinute) {//大于最新的分时时间.
                                val newTime = DateTimeUtils.formatWithPattern(offsetTime + minute * 60 * 1000, "yyyy-MM-dd H:m:s")
                                // The new bar starts from a copy of the last bar, so its prices
                                // continue from it.
                                val newTd = createTrendData(newTime, tick, pushQuotation, lastTrend, isIndex())
                                appendTrend(targetData, newTd)
                                updateData(targetData, pushQuotation, DataProvider.SUCCESS, SUCCESS_ADDITION + "：${newTd}")
                                //请求更新服务器.
                                refreshTrend()
                            } else if (lastMinute == minute) {//相等的.
                                // Same minute: the last bar is changed in place, which mutates the
                                // object held inside the provider's data.
                                updateTrendData(lastTrend, tick, pushQuotation, isIndex())
                                updateData(targetData, pushQuotation, DataProvider.SUCCESS, SUCCESS_UPDATE + "：$lastTrend")
                            } else {//其它的异常
                                PrintUtils.debugLog.trace(TAG, "push trend 推送时间比最一根分时线要小，时间异常。\n分时时间 = ${lastTrend.time}\n推送时间 = $pushTime")
                                updateData(targetData, pushQuotation, DataProvider.INVALID_TIME, INVALID_TIME_REASON)

                            }
                        }
                    } else {
                        // The series has no bars yet. A first bar is added only if the trading
                        // sessions are known and the server time lies between the first session's
                        // open and the last session's close.
                        val currentDay = tradeTime?.currentDay
                        if (currentDay != null && !currentDay.sections.isNullOrEmpty()) {
                            val startTime = currentDay.sections.first().open//交易时间开始
                            val endTime = currentDay.sections.last().close
                            val serverMillis = DateTimeUtils.parseDateTimeOrZero(serverTime)//服务器时间毫秒数
                            val startMillis = DateTimeUtils.parseDateTimeOrZero(startTime)
                            val endMillis = DateTimeUtils.parseDateTimeOrZero(endTime)
                            // Same minute arithmetic as an appended bar: midnight plus minute
                            // minutes.
                            val newTime = offsetTime + minute * 60 * 1000
                            //在交易时间内.新增一根分时线.
                            if (serverMillis in startMillis..endMillis && targetData.trendDays.isNotEmpty()) {
                                val newTimeFormatted = DateTimeUtils.formatWithPattern(newTime, "yyyy-MM-dd H:m:s")
                                val newTd = createTrendData(newTimeFormatted, tick, pushQuotation, null, isIndex())
                                appendTrend(targetData, newTd)
                                updateData(targetData, pushQuotation, DataProvider.SUCCESS, SUCCESS_NONE_ADDITION + "：${newTd}")
                                //请求更新服务器.
                                refreshTrend()
                                return
                            }
                        }
                        // Reached when trading time is not cached yet, the time falls outside the
                        // sessions, or there is no day to append to.
                        updateData(targetData, pushQuotation, DataProvider.NO_UPDATE, NO_UPDATE_REASON)
                    }
                    // Skips the PARAM_ERR report; every path inside the check has already called
                    // updateData.
                    return
                }
            }
            // Also reached when getTargetData returns null, and that null is passed on to
            // updateData.
            updateData(targetData, pushQuotation, DataProvider.PARAM_ERR, PARAM_ERR_REASON)
        }
    }

    /**
     * A fresh quotation carrying only the stock identity, used as the target for copies of pushed
     * data.
     */
    private fun createQuotation(): Quotation {
        return Quotation(DZQuoteSnapshots().also {
            it.market_id = stock.marketId
            it.code = stock.code
        })
    }

    /**
     * Builds a new bar from a copy of lastTd, or from a blank item when there is none. It sets the
     * time and trade day, then zeroes volume and amount so that only this push's volume is
     * accumulated.
     */
    private fun createTrendData(serverTime: String, tick: Tick?, pushQuotation: Quotation, lastTd: Trend?, isIndex: Boolean): Trend {
        val td = Trend(DZQuoteTrend.DZQuoteTrendItem())
        if (lastTd != null) {
            td.copy(lastTd)//复制上一根分时数据.
        }
        td.time = serverTime
        //尝试重新计算日期.
        td.tradeDay = DateTimeUtils.reformatDate(serverTime, "yyyy-MM-dd HH:mm:ss", "yyyyMMdd")
        td.volume = 0.0
        td.amount = 0.0
        updateTrendData(td, tick, pushQuotation, isIndex)
        return td
    }

    /**
     * 获取正在推送的数据.
     */
    private fun dispatchPushingQuotation(): Quotation {
        // The lock stops the copy from seeing a push that is only partly applied.
        synchronized(pushQuotation) {
            val quotation = createQuotation()
            // Both keys come from the same stock, so the copy normally happens; otherwise only the
            // identity is returned.
            if (quotation.key == pushQuotation.key) {
                quotation.copyPush(pushQuotation)
            }
            return quotation
        }
    }

    /**
     * Keeps the date before the first space and sets it to midnight, so "d 09:31:05" becomes "d
     * 00:00:00".
     */
    private fun getDay(time: String): String {
        val day = time.substring(0, time.indexOf(' '))
        return day + " 00:00:00"
    }

    private fun getKey(marketId: Int, code: String): String {
        return ViewUtils.getKey(marketId, code)
    }

    /**
     * 获取该股票的最后一根分时线.
     */
    private fun getLastTrend(set: TrendDaySet): Trend? {
        // The last bar of the last day, or null when there are no days or the last day has no
        // bars.
        val days = set.trendDays
        if (days.isNotEmpty()) {
            val trends = days.last().trends
            if (trends.isNotEmpty()) {
                return trends.last()
            }
        }
        return null
    }

    /**
     * 获取修正后的时间.
     * 去掉点字符后的数据.
     */
    private fun getNewTime(time: String?): String? {
        return time?.substring(0, time.indexOf('.'))
    }

    /**
     * Retries the trade-time lookup, then hands the provider the merged quote with the unchanged
     * series and SUCCESS_QUOTATION_ONLY.
     */
    private fun handleQuotationPushing() {
        requestTradeTime()
        dispatchPushingQuotation().also { pushQuotation ->
            provider?.run {
                updateData(getTargetData(), pushQuotation, DataProvider.SUCCESS_QUOTATION_ONLY, SUCCESS_QUOTATION_ONLY_REASON)
            }
        }

    }

    /**
     * 处理`tick`列表推送.
     */
    private fun handleTickListPushing(list: List<TickSet>?) {
        // Tick sets for other stocks are skipped. Ticks of the matching set go through compound
        // one at a time, in list order.
        requestTradeTime()
        list?.run {
            for (item in this) {
                if (ViewUtils.getKey(item.marketId, item.code) == ViewUtils.getKey(stock.marketId, stock.code)) {
                    val dataList = item.dataList
                    for (iterator in dataList) {
                        compound(iterator)
                    }
                }
            }
        }
    }

    /**
     * 是否是指数.
     */
    private fun isIndex(): Boolean {
        // Index symbols take their bar amount from the quote instead of the sum of price times
        // volume.
        return when (symbolType) {
            SymbolType.HkIndex, SymbolType.ShIndex, SymbolType.SzIndex, SymbolType.GlobalIndex -> true
            else -> false
        }
    }

    /**
     * Fetches name, quote state and symbol flag once after subscribing. Only the first result is
     * used, and only if its key matches this stock.
     */
    private fun requestSymbolQuotation() {
        val fields = arrayListOf(Field.marketId, Field.code, Field.name2, Field.quoteState, Field.symbolFlag)
        client.requestSymbolQuotation(fields, arrayListOf(stock), object : UpdateAdapter<Quotation>() {
            override fun onUpdateDataList(dataList: List<Quotation>, code: Int, message: String?) {

                if (dataList.isNotEmpty()) {
                    dataList[0].also { data ->
                        if (ViewUtils.getKey(stock.marketId, stock.code) == data.key) {
                            data.quoteState = dataList[0].quoteState
                            // Updating symbolType changes what isIndex returns for later bars.
                            symbolType = data.symbolType
                            //这里获取一次交易状态.
                            synchronized(pushQuotation) {
                                pushQuotation.name = data.name
                                pushQuotation.symbolFlag = data.symbolFlag
                                pushQuotation.quoteState = data.quoteState
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * 请求交易时间.
     */
    private fun requestTradeTime() {
        // At most one request is in flight, and none is sent once trading time is cached.
        if (!isRequestingTradeTime && tradeTime == null) {
            isRequestingTradeTime = true
            client.requestTradeTime(intArrayOf(stock.marketId), 0, object : UpdateAdapter<TradeTime>() {
                override fun onUpdateDataList(dataList: List<TradeTime>, code: Int, message: String?) {
                    // Every callback clears the flag, so an empty or failed response lets the next
                    // push try again.
                    isRequestingTradeTime = false
                    if (dataList.isNotEmpty()) {
                        tradeTime = dataList[0]
                    }
                }

                override fun onUpdateEmptyList(message: String?) {
                    isRequestingTradeTime = false
                }

                override fun onUpdateError(code: Int, message: String?) {
                    isRequestingTradeTime = false
                }
            })
        }
    }

    /**
     * 根据行情和推送数据，更新分时数据.
     *
     * @param td 当前分时数据：将要变成【新数据】
     * @param tick 最新的一笔交易数据
     * @param pushQuotation 正在推送的数据
     * @param isIndex 是否指数
     */
    private fun updateTrendData(td: Trend, tick: Tick?, pushQuotation: Quotation, isIndex: Boolean) {
        // The tick's price and volume are used when present; otherwise the quote's price and
        // volume, with a NaN volume counted as 0.
        if (tick != null) {
            updateTrendDataBy(td, tick.price, tick.volume)
        } else {
            //沿用行情的成交量再赋值.
            updateTrendDataBy(td, pushQuotation.price,
                if (pushQuotation.volume.isNaN()) {
                    0
                } else {
                    pushQuotation.volume.toLong()
                })
        }
        // For indexes a non-zero quote amount replaces the accumulated amount.
        if (isIndex && !NumberFormatter.isZero(pushQuotation.amount)) {
            td.amount = pushQuotation.amount
        }
        // NaN quote fields leave the bar's existing values in place.
        if (!pushQuotation.avg.isNaN()) {
            td.avg = pushQuotation.avg
        }
        if (!pushQuotation.tradeRate.isNaN()) {
            td.tradeRate = pushQuotation.tradeRate.toDouble()
        }
        if (!pushQuotation.circCapital.isNaN()) {
            td.circCapital = pushQuotation.circCapital
        }
    }

    /**
     * 依据传入的行情数据，进行复合处理.
     */
    private fun updateTrendDataBy(td: Trend, price: Double, volume: Long) {
        // A NaN price leaves the bar unchanged. Otherwise close always takes the price, and open
        // is set only when it is NaN or 0.
        if (!price.isNaN()) {
            //尝试更新.
            td.close = price
            if (td.open.isNaN() || td.open == 0.0) {
                td.open = price//开盘价
            }

            if (price > td.high) {
                td.high = price
            }

            if (price < td.low) {
                td.low = price
            }

            // Only positive volume is added. For example, 200 at 10.5 adds 200 to volume and 2100
            // to amount.
            if (volume > 0) {
                td.volume += volume
                td.amount += volume.toDouble() * price
            }
        }
        PrintUtils.debugLog.trace(TAG, "trendData=${td}")
    }

    /**
     * 行情推送.
     *
     * @param list 行情数据
     */
    override fun onQuoteListPush(list: List<Quotation>?) {
        // Matching items are merged into pushQuotation under its lock; other stocks are ignored.
        synchronized(pushQuotation) {
            if (list != null) {
                for (item in list) {
                    if (ViewUtils.getKey(item.marketId, item.code) == ViewUtils.getKey(pushQuotation.marketId, pushQuotation.code)) {
                        pushQuotation.copyPush(item)
                    }
                }
            }
        }

        // This read happens outside the lock, after the merge.
        if (pushQuotation.quoteState != quoteState) {
            quoteState = pushQuotation.quoteState
        }

        // Every quote push, even one with no matching item, is forwarded to the provider.
        handleQuotationPushing()
    }

    /**
     * tick 推送.
     */
    override fun onTickListPush(list: List<TickSet>?) {
        handleTickListPushing(list)
    }

    /**
     * 订阅行情.
     */
    fun subscribeTrend() {
        // This object receives both quote and tick callbacks, and the symbol details are requested
        // at the same time.
        pushHelper.subscribe(stock, PushType.QUOTE, this)
        pushHelper.subscribe(stock, PushType.TICK, this)
        requestSymbolQuotation()
    }

    /**
     * 取消订阅行情.
     */
    fun unsubscribeTrend() {
        pushHelper.unsubscribe()
    }
}
