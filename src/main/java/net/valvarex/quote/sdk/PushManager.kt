/*
 * Keeps a reference-counted registry of push subscriptions for one bound QuoteClient and routes
 * incoming pushes to their holders. Each SubscribeInfo is stored under its full key, and a count
 * is kept per key with its last segment removed. The client is asked to add a subscription only
 * when that count goes from 0 to 1, and to remove it only when the last holder leaves. Incoming
 * broker, quote and tick lists are grouped by item key and handed to each live entry whose push
 * implements the matching interface. bindClient must come first, or requests are silently skipped
 * while the counts still change.
 */
package net.valvarex.quote.sdk

import net.valvarex.quote.sdk.entity.BrokerQueue
import net.valvarex.quote.sdk.entity.Quotation
import net.valvarex.quote.sdk.entity.TickSet
import unnamed.Keyed
import unnamed.ViewUtils

// TODO: 一个数量、一个价格是取最新还是？
object PushManager : NewPush {
    /**
     * While this is null, addSubscribe and removeSubscribe send nothing, but the counting in
     * subscribe and unsubscribe still runs.
     */
    private var client: QuoteClient? = null

    // 存入key-SubscribeInfo键值对
    private val subscribeMap = mutableMapOf<String, SubscribeInfo?>()

    // secondLevelKey-数量键值对
    private val subscribeCountMap = mutableMapOf<String, Int >()

    // secondLevelKey-info of the holder released last while others remained
    private val releasedInfoMap = mutableMapOf<String, SubscribeInfo>()

    // bindClient
    fun bindClient(client: QuoteClient?) {
        this.client = client
        // Registering this object routes the client's broker, quote and tick callbacks into the
        // on*Push methods below.
        client?.addOnPushReceiver(this)
    }

    // unbindClient
    fun unbindClient() {
        this.client?.removePushReceiver(this)
        this.client = null
    }

    /**
     * 添加订阅
     * @param info 订阅信息
     */
    fun subscribe(info: SubscribeInfo, isInThread: Boolean = true, listener: Updatable<String>? = null): String {
        // The lambda runs only for the first holder of a market/code/type, so later holders never
        // trigger a second remote add.
        return subscribe(info, isSendToRemote = {
            addSubscribe(it, isInThread, listener)
        })
    }

    // 私有成员方法
    private fun addSubscribe(subscribeInfo: SubscribeInfo, isInThread: Boolean = true, listener: Updatable<String>? = null) {
        val context = subscribeInfo
        val instrumentPush = PushParams(context.marketId, context.code, arrayListOf(context.pushType))
        client?.requestAddingSubscriptionPush(arrayListOf(instrumentPush), isInThread, listener)
    }

    private fun removeSubscribe(subscribeInfo: SubscribeInfo, isInThread: Boolean = true, listener: Updatable<String>? = null) {
        val context = subscribeInfo
        val instrumentPush = PushParams(context.marketId, context.code, arrayListOf(context.pushType))
        client?.requestRemovingSubscriptionPush(arrayListOf(instrumentPush), isInThread, listener)
    }

    private fun subscribe(info: SubscribeInfo, isSendToRemote: (SubscribeInfo) -> Unit): String {
        // 订阅逻辑
        // 全局订阅消息集合中所有的订阅，然后放入
        val key = info.key
        // For example, key "1_700_2_12345" gives secondKey "1_700_2", shared by every holder of
        // that market, code and type.
        val secondKey = getSubSubscribeId(key)
        var subscribeCount = subscribeCountMap[secondKey]?: 0
        if (subscribeCount == 0) {
            // send to remote
            isSendToRemote(info)
        }
        subscribeCountMap[secondKey] = ++subscribeCount
        // Subscribing the same info twice overwrites this entry but counts twice, so one
        // unsubscribe afterwards will not send a remove.
        subscribeMap[key] = info
        return key
    }

    /**
     * 取消订阅
     * @param info 订阅信息
     */
    fun unsubscribe(info: SubscribeInfo, isInThread: Boolean = true, listener: Updatable<String>? = null) {
        return unsubscribe(info.key, isInThread = isInThread, listener = listener)
    }

    /**
     * 取消订阅
     * @param subscribeId 订阅ID
     */
    fun unsubscribe(subscribeId: String, isInThread: Boolean = true, listener: Updatable<String>? = null) {
        unsubscribe(subscribeId, isSendToRemote = {
            removeSubscribe(it, isInThread, listener)
        })
    }

    /**
     * 取消所有订阅
     */
    fun unsubscribeAll(isInThread: Boolean = true, listener: Updatable<String>? = null) {
        // 全局订阅消息集合中所有的订阅，进行取消消息订阅操作，并在完成后清空列表
        val mutableList = mutableListOf<String>()
        // The keys are copied first, and each one goes through the counted path, so only the last
        // holder per secondKey sends a remove.
        mutableList.addAll(subscribeMap.keys)
        mutableList.forEach {
            // send to remote
            unsubscribe(it, isInThread, listener)
        }
        // The maps are cleared afterwards because unsubscribe leaves null entries and zero counts
        // behind.
        subscribeMap.clear()
        subscribeCountMap.clear()
        releasedInfoMap.clear()
    }

    private fun unsubscribe(key: String, isSendToRemote: (SubscribeInfo) -> Unit) {
        val secondKey = getSubSubscribeId(key)
        var count = subscribeCountMap[secondKey]?: 0
        // Only the last holder sends the remove request. If the entry is already null and no
        // earlier holder of the same count was released, nothing is sent.
        if (count <= 1) {
            // Resetting the count to 0 (not removing it) makes the next subscribe for this
            // secondKey send a fresh add request.
            subscribeCountMap[secondKey] = 0
            // send to remote
            val info = subscribeMap[key] ?: releasedInfoMap[secondKey]
            releasedInfoMap.remove(secondKey)
            // The entry is nulled rather than removed, so notifyAll and the resubscribe loop skip
            // it.
            subscribeMap[key] = null
            info?.let {
                isSendToRemote(info)
            }
        }
        else {
            subscribeMap[key]?.let { releasedInfoMap[secondKey] = it }
            // This also clears push on the object kept in releasedInfoMap, since it is the same
            // instance; only its market, code and type are used later.
            subscribeMap[key]?.push = null
            subscribeMap[key] = null
            subscribeCountMap[secondKey] = --count
        }
    }

    data class SubscribeInfo(val marketId: Int, val code: String, val pushType: PushType, var push: Push? = null) : Keyed {
        /**
         * The key is recomputed on each call, so after push is set to null it ends in "_null"
         * instead of the old hash.
         */
        override fun getKey(): String =
            // 一个市场的一个代码的一个类型的一个回调持有者的 必须 唯一key
            "${this.marketId}_${this.code}_${this.pushType.type}_${this.push?.hashCode()}"
    }

    private fun getSubSubscribeId(subscribeId: String): String {
        // Keys from getKey always contain '_', so lastIndexOf is not -1 for them.
        return subscribeId.substring(0, subscribeId.lastIndexOf('_'))
    }

    private fun notifyAll(isNotEmpty: (String, SubscribeInfo) -> Boolean, notify: (String, SubscribeInfo) -> Unit) {
        for (key in subscribeMap.keys) {
            val subscribeInfo = subscribeMap[key] ?: continue
            // A holder is notified only when this value equals the item key used for grouping in
            // createPushMap.
            val secondLevelKey = ViewUtils.buildKey(subscribeInfo.marketId, subscribeInfo.code)
            // 二级key一样，推送参数可能不一样（bid，ask，quote）
            if (isNotEmpty(secondLevelKey, subscribeInfo)) {
                notify(secondLevelKey, subscribeInfo)
            }
        }
    }

    // 实现经纪推送协议
    override fun onBrokerSetPush(list: List<BrokerQueue>?) {
        val queuePushMap = createBrokerQueuePushMap(list)
        // Each matching holder receives the full list grouped under its market/code key, not a
        // single item.
        notifyAll({ key, subscribeInfo -> !queuePushMap[key].isNullOrEmpty() && subscribeInfo.push is BrokerPush }
            , { key, subscribeInfo -> (subscribeInfo.push as? BrokerPush)?.onBrokerSetPush(queuePushMap[key]) }
        )
    }

    private fun createBrokerQueuePushMap(list: List<BrokerQueue>?): MutableMap<String, MutableList<BrokerQueue>> {
        return createPushMap(list)
    }

    private fun <T : Keyed> createPushMap(list: List<T>?): MutableMap<String, MutableList<T>> {
        val queuePushMap = mutableMapOf<String, MutableList<T>>()
        list?.forEach {
            // 一个数量、一个价格是取最新还是？
            val key = it.key
            // Items with the same key are appended in arrival order, and none are merged or
            // dropped.
            val push = queuePushMap[key]?: mutableListOf()
            push.add(it)
            queuePushMap[key] = push
        }
        return queuePushMap
    }

    private fun createQuotePushMap(list: List<Quotation>?): MutableMap<String, MutableList<Quotation>> {
        return createPushMap(list)
    }

    private fun createTickPushMap(list: List<TickSet>?): MutableMap<String, MutableList<TickSet>> {
        return createPushMap(list)
    }

    // 实现报价推送协议
    override fun onQuoteListPush(list: List<Quotation>?) {
        val quotePushMap = createQuotePushMap(list)
        notifyAll({ key, subscribeInfo -> !quotePushMap[key].isNullOrEmpty() && subscribeInfo.push is QuotePush }
            ,{ key, subscribeInfo -> (subscribeInfo.push as? QuotePush)?.onQuoteListPush(quotePushMap[key])}
        )
    }

    // 成交推送协议
    override fun onTickListPush(list: List<TickSet>?) {
        val tickPushMap = createTickPushMap(list)
        notifyAll({ key, subscribeInfo -> !tickPushMap[key].isNullOrEmpty() && subscribeInfo.push is TickPush}
            , { key, subscribeInfo -> (subscribeInfo.push as? TickPush)?.onTickListPush(tickPushMap[key])}
        )
    }

    /**
     * Re-sends an add for every live entry without touching the counts, so two holders of one
     * secondKey produce two requests.
     */
    fun subscribe(isInThread: Boolean = true, listener: Updatable<String>? = null) {
        for (key in subscribeMap.keys) {
            subscribeMap[key]?.let{
                addSubscribe(it, isInThread, listener)
            }
        }
    }

}
