/*
 * Runs one native indicator computation through a single FXInvoker, created on first use and
 * reused afterwards. Each call to channel sets market, code, data provider, callback factory and
 * index name on that shared instance, then calls Channel. Native resources are freed before the
 * JSON string is returned.
 */
package com.fx.plusplus

import unnamed.PrintUtils

object FxManager {

    //首次使用时构造，不需要每次都构造
    private val fx: FXInvoker by lazy {
        FXInvoker()
    }
    //jni计算与返回值。
    /**
     * 调用native进行指标计算，返回值为计算结果的JSON字符串。
     */
    fun channel(indexName: String?, indexContent: String?, indexInfo: String?,marketId: Int,code: String?, provider: KlineDataProvider, factory: IndexCallbackHandlerFactory): String {
        PrintUtils.debugLog.info("FxManager", Thread.currentThread().name)
        fx.marketId = marketId
        fx.code = code
        fx.setKlineDataProvider(provider)
        fx.setIndexCallbackHandlerFactory(factory)
        fx.setIndexName(indexName)
        //调用native的方法进行计算
        val jsonString = try {
            fx.Channel(indexName, indexContent, indexInfo)
        } finally {
            // Native resources are released after each computation, even if Channel throws.
            fx.DeleteNatives()
        }
        return jsonString
    }
}
