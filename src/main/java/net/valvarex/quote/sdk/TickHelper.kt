/*
 * Keeps a bounded, time-sorted list of trade ticks for one stock and passes changes to a
 * DataReceiver. subscribeTick clears the list and subscribes through a PushHelper. A result of
 * code 0 marks the helper subscribed and starts a history request that ends at the current time,
 * and later pushes arrive in onTickListPush. History replies and pushes both go through compound.
 * Under the object's lock it adds only ticks with new keys, sorts them, trims the oldest beyond
 * maxTickCount and gives the new ticks to the receiver, on the main thread by default.
 */
package net.valvarex.quote.sdk

import android.os.Handler
import android.os.Looper

import dz.app.quote.bean.DZQuoteTick

import net.valvarex.quote.sdk.entity.Tick
import net.valvarex.quote.sdk.entity.TickSet

import unnamed.DateTimeUtils
import unnamed.toKeyMap

/**
 * Serves both as the push target for ticks and as the subscribe-result callback of its own
 * PushHelper. dataReceiver can be replaced at any time, and pushes are ignored while it is null.
 */
class TickHelper(
    val stock: SimpleStock,
    val client: QuoteClient,
    val tickType: TickType = TickType.TRADING,
    var dataReceiver: DataReceiver? = null
) : TickPush, Callback<String> {
    /**
     * Main-looper handler that posts receiver updates; unsubscribeTick removes every post it still
     * holds.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val tickList = mutableListOf<Tick>()
    /**
     * init points its dataList at tickList, and this object is what the receiver gets in every
     * update.
     */
    val tickSet = TickSet(DZQuoteTick())
    private var isGottenTick = false
    private var isSubscribed = false
    private var maxTickCount = MAX_TICK_COUNT
    private var usingMainThreadUpdating = true//updateData是否在主线程回调，true在主线程，false在子线程

    private val tickPushHelper = PushHelper()

    init {
        // The ordinal is stored here, so reordering TickType's constants changes this value.
        tickSet.tickType = tickType.ordinal
        tickSet.marketId = stock.marketId
        tickSet.code = stock.code
        tickSet.dataList = tickList
        setMaxTickCount(MAX_TICK_COUNT)
        // Subscribe results from tickPushHelper come back to callback below.
        tickPushHelper.subscribeResultCallback = this
    }

    /**
     * Picks the push channel that matches the tick type chosen at construction.
     */
    private val pushType
        get() = when (tickType) {
            TickType.TRADING -> PushType.TICK
            TickType.PREV_TRADING -> PushType.TICK_PREV
            TickType.POST_TRADING -> PushType.TICK_POST
        }

    /**
     * 格式化时间
     *
     * @param time 时间
     * @return 格式化后的时间
     */
    private fun getTime(time: String?): String? {
        var newTime = time
        if (!newTime.isNullOrEmpty() && newTime.contains('.')) {
            newTime = newTime.substring(
                0,
                newTime.indexOf('.')
            )
        }
        return newTime
    }

    /**
     * Clamps the value to 100..2000, so 50 becomes 100 and 5000 becomes 2000. It only applies to
     * later merges and does not trim the current list.
     */
    fun setMaxTickCount(maxTickCount: Int = MAX_TICK_COUNT) {
        this.maxTickCount = when {
            maxTickCount < MIN_TICK_COUNT -> MIN_TICK_COUNT
            maxTickCount > MAX_TICK_COUNT -> MAX_TICK_COUNT
            else -> maxTickCount
        }
    }

    fun setUsingMainThreadUpdating(isMainThread: Boolean = true) {
        usingMainThreadUpdating = isMainThread
    }

    private fun compound(tickSet: TickSet, isUpdateHq: Boolean) {
        synchronized(this) {
            //先将数据合并下
            val oldKeyedMap = tickList.toKeyMap()
            val newTickList = mutableListOf<Tick>()
            tickSet.dataList.forEach { newData ->
                if (null == oldKeyedMap[newData.key]) {
                    newTickList.add(newData)
                }
            }
            tickList.addAll(newTickList)
            // newTickList is sorted as well, so the receiver gets only the added ticks, oldest
            // first.
            sort(tickList)
            sort(newTickList)
            //逐笔只保留maxTickCount(默认2000)条数据
            if (maxTickCount >= MIN_TICK_COUNT) {
                val delCount = tickList.size - maxTickCount
                if (delCount > 0) {
                    for (i in 0 until delCount) {
                        tickList.removeAt(0)
                    }
                }
            }

            // A posted update runs later, so by the time it runs tickSet may already hold the
            // results of further merges.
            if (usingMainThreadUpdating) {
                handler.post {
                    dataReceiver?.updateData(
                        this.tickSet,
                        newTickList,
                        isUpdateHq,
                        true,
                        0,
                        "success"
                    )
                }
            } else {
                // Runs on the thread that delivered the data, while the lock is still held.
                dataReceiver?.updateData(
                    this.tickSet,
                    newTickList,
                    isUpdateHq,
                    false,
                    0,
                    "success"
                )
            }
        }
    }

    /**
     * Pages back through history. With no time given, it uses the time of the oldest held tick,
     * trimmed by getTime. If no ticks are held, null leads requestTickList to use the current
     * time, while an empty string is passed on as is.
     */
    fun requestMoreTickList(
        lastTickTime: String? = null,
        count: Int = 50
    ) {
        val newLastTickTime = when {
            lastTickTime.isNullOrEmpty() -> if (tickList.isNotEmpty()) getTime(tickList[0].time) else lastTickTime
            else -> lastTickTime
        }
        requestTickList(newLastTickTime, count)
    }

    //请求逐笔记录
    private fun requestTickList(
        lastTickTime: String? = null,
        limit: Int = 50
    ) {
        // Only null is replaced by the current time; the request asks for up to limit ticks that
        // end at time.
        val time = lastTickTime ?: DateTimeUtils.formatCurrentDateTime()
        val rangeType = RangeType(end = time, count = limit)
        client.requestTickList(stock, tickType, rangeType, object : UpdateAdapter<TickSet>() {
            override fun onUpdateDataList(
                dataList: List<TickSet>, code: Int, message: String?
            ) {
                // Only the first TickSet of a reply is merged, and it counts as history, not as a
                // push.
                isGottenTick = code == 0
                dataList?.run {
                    if (isNotEmpty()) {
                        compound(get(0), false)
                    }
                }
            }

            // An empty reply still runs compound, so the receiver gets an update with no new
            // ticks.
            override fun onUpdateEmptyList(message: String?) {
                isGottenTick = true
                compound(TickSet(DZQuoteTick()), false)
            }
        })
    }

    /**
     * Sorts ascending by longTime and breaks ties by index, so position 0 holds the oldest tick.
     */
    private fun sort(dataList: MutableList<Tick>) {
        dataList.sortWith { a, b ->
            val timeA = a.longTime
            val timeB = b.longTime
            if (timeA == timeB) {
                a.index.compareTo(b.index)
            } else {
                timeA.compareTo(timeB)
            }
        }
    }

    /**
     * Sets for other stocks are skipped by key, and nothing is merged while no receiver is set.
     */
    override fun onTickListPush(list: List<TickSet>?) {
        if (dataReceiver != null && list != null) {
            list.forEach { dataSet ->
                if (dataSet.key == stock.key) {
                    compound(dataSet, true)
                }
            }
        }
    }

    /**
     * Returns early only once a success result has arrived, so a second call before that
     * subscribes again.
     */
    fun subscribeTick() {
        if (isSubscribed) {
            return
        }
        synchronized(this) { tickList.clear() }
        tickPushHelper.subscribe(stock.copy(), pushType, this)
    }

    /**
     * Clears state at once instead of waiting for the unsubscribe result, and drops queued
     * main-thread updates so no old data reaches the receiver.
     */
    fun unsubscribeTick() {
        isSubscribed = false
        synchronized(this) { tickList.clear() }
        tickPushHelper.unsubscribe()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * History loading starts only after code 0, so the list fills once the push channel is open.
     * Code 1 means unsubscribed, and other codes are ignored.
     */
    override fun callback(data: String?, code: Int, message: String?) {
        when (code) {
            0 -> {
                isSubscribed = true
                requestTickList()
                dataReceiver?.onSubscribeResult(DataReceiver.SUBSCRIBE, code, message)
            }
            1 -> {
                isSubscribed = false
                dataReceiver?.onSubscribeResult(DataReceiver.UNSUBSCRIBE, code, message)
            }
        }
    }

    /**
     * updateData gets the whole tickSet plus only the ticks added by this merge. isPush is true
     * for pushes and false for history replies.
     */
    interface DataReceiver {
        companion object {
            const val SUCCESS = 0
            const val SUBSCRIBE = 1//订阅逐笔
            const val UNSUBSCRIBE = 2//取消订阅逐笔
        }

        fun updateData(
            newData: TickSet?,
            pushTicks: List<Tick>,
            isPush: Boolean,
            isMainThread: Boolean,
            code: Int,
            message: String?
        )

        /**
         * 订阅、取消订阅逐笔的回调
         *
         * @param subscribeType 0-成功 1-订阅逐笔 2-取消订阅逐笔
         * @param code          0是成功，其他值是失败
         * @param message       结果描述
         */
        fun onSubscribeResult(subscribeType: Int, code: Int, message: String?)
    }

    /**
     * Bounds that setMaxTickCount clamps into.
     */
    companion object {
        const val MAX_TICK_COUNT = 2000
        const val MIN_TICK_COUNT = 100
    }
}
