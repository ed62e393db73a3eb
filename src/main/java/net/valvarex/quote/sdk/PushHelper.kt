package net.valvarex.quote.sdk

/**
 * PushHelper, 推送帮助类
 *
 * 所有的推送功能都从这个 PushHelper 调用
 * 仅提供推送的帮助方法
 */
class PushHelper {
    @JvmField
    val subscribeIds = mutableListOf<String>()
    /**
     * 订阅结果回调，退订也会回调
     */
    var subscribeResultCallback: Callback<String>? = null

    /**
     * 给PushManager绑定客户端
     */
    fun bindClient(client: QuoteClient?) {
        PushManager.bindClient(client)
    }

    /**
     * 订阅并启动推送
     *
     * 此函数不断言成功，请使用 [subscribeResultCallback] 判断是否成功
     *
     * @param stock 股票(SimpleStock)
     * @param pushType 推送指标类型 [PushType]
     */
    fun subscribe(stock: SimpleStock, pushType: PushType, push: Push?) {
        subscribeDetail(stock, pushType, push, true)
    }

    /**
     * 批量订阅并启动推送
     *
     * 此函数不断言成功，请使用 [subscribeResultCallback] 判断是否成功
     *
     * @param stocks 股票(SimpleStock)集
     * @param pushType 推送指标类型 [PushType]
     */
    fun subscribe(stocks: List<SimpleStock>, pushType: PushType, push: Push?) {
        for (stock in stocks) {
            subscribeDetail(stock, pushType, push, true)
        }
    }

    /**
     * 订阅并启动推送
     *
     * 此函数不断言成功，请使用回调判断是否成功
     *
     * @param stock 股票(SimpleStock)
     * @param pushType 推送指标类型 [PushType]
     */
    fun subscribeDetail(stock: SimpleStock, pushType: PushType, push: Push?, isInThread: Boolean = true, listener: Updatable<String>? = null) {
        // A null code is sent as an empty string.
        val subscribeInfo = PushManager.SubscribeInfo(stock.marketId, stock.code.orEmpty(), pushType, push)
        val id = PushManager.subscribe(subscribeInfo, isInThread, listener)
        // Every call appends with no de-duplication.
        subscribeIds += id
        // Reports 0 as soon as an id is recorded, not when the server answers; the id goes in both
        // the first and third argument.
        subscribeResultCallback?.callback(id, CALLBACK_OK, id)
    }

    /**
     * 批量订阅并启动推送
     *
     * 此函数不断言成功，请使用回调判断是否成功
     *
     * @param stocks 股票(SimpleStock)集
     * @param pushType 推送指标类型 [PushType]
     */
    fun subscribeDetail(stocks: List<SimpleStock>, pushType: PushType, push: Push?, isInThread: Boolean = true, listener: Updatable<String>? = null) {
        for (stock in stocks) {
            subscribeDetail(stock, pushType, push, isInThread, listener)
        }
    }

    /**
     * 退订所有订阅
     *
     * 此函数不断言成功，请使用 [subscribeResultCallback] 判断是否成功
     */
    fun unsubscribe() {
        unsubscribe(isInThread = true, null)
    }

    /**
     * 退订所有订阅
     *
     * 此函数不断言成功，请使用 [subscribeResultCallback] 判断是否成功
     */
    fun unsubscribe(isInThread: Boolean, listener: Updatable<String>? = null) {
        subscribeIds.forEach {
            PushManager.unsubscribe(it, isInThread, listener)
            // Unsubscribing always reports -1 through the same callback, so the status code, not
            // the id, tells unsubscribe from subscribe.
            subscribeResultCallback?.callback(it, CALLBACK_ERROR, it)
        }
        // Cleared only after the loop, since removing inside forEach would break iteration; a
        // repeat call then does nothing.
        subscribeIds.clear()
    }

    /**
     * 解绑定已绑定的客户端
     */
    fun unbindClient() {
        PushManager.unbindClient()
    }

    companion object {
        private const val CALLBACK_OK = 0
        private const val CALLBACK_ERROR = -1
    }
}
