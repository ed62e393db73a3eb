/*
 * Picks the IndexCallbackHandler for an indicator callback, either by a numeric funId or by a
 * function name string. Each overload first asks delegateFactory and returns its handler when that
 * is non-null. Otherwise a when on the id or name chooses a concrete handler, and marketId and
 * code are passed only to handlers whose constructors take them. Inputs that match no branch get
 * DefaultIndexCallbackHandler, so neither overload returns null.
 */
package unnamed

import com.fx.plusplus.IndexCallbackFuncName
import com.fx.plusplus.IndexCallbackHandler
import com.fx.plusplus.IndexCallbackHandlerFactory

/**
 * 指标数据路由工厂
 *
 * 功能：根据指标ID路由到相应的指标数据处理器
 * 业务场景：路由指标数据到不同的处理逻辑
 *
 * 输入：indexName - 指标名称，funId - 指标ID，marketId - 市场ID，code - 代码
 * 输出：IndexCallbackHandler - 指标数据回调处理器
 */
object IndexCallbackRouter : IndexCallbackHandlerFactory {
    private var delegateFactory: IndexCallbackHandlerFactory? = null
    override fun createCallbackHandler(indexName: String?, funId: Int, marketId: Int?, code: String?): IndexCallbackHandler {

        var handler = delegateFactory?.createCallbackHandler(indexName, funId, marketId, code)
        if (handler != null) {
            return handler
        }

        when (funId) {
            9 ->{
                handler = MarketIdIndexCallbackHandler(marketId)
            }

            2 ->{

                handler = CapitalIndexCallbackHandler()
            }

            // Several ids share one handler. For example, 20, 19 and 24 all yield
            // LhbIndexCallbackHandler, and 14, 16, 17, 18, 5 and 6 all yield
            // IndexParamsCallbackHandler.
            20, 19, 24 -> {
                handler = LhbIndexCallbackHandler(marketId, code)
            }
            25 -> {
                handler = SymbolQuoteCallbackHandler(marketId, code)
            }


            // Id 27 is split again by indexName. Any indexName other than the three listed
            // strings, including null, falls back to DefaultIndexCallbackHandler.
            27 -> {

                handler = when (indexName) {
                    "连板高度" -> {
                        PrintUtils.debugLog.d("FXInvoker", "指标回调：连板高度")
                      MarketPromotionIndexHandler(marketId, code)
                    }

                    "赚钱效应" -> {
                        PrintUtils.debugLog.d("FXInvoker", "指标回调：赚钱效应")
                        ProfitEffectIndexHandler()
                    }

                    "竞价成交量" -> {
                        PrintUtils.debugLog.d("FXInvoker", "指标回调：竞价成交量")
                        BiddingVolumeIndexHandler(marketId, code)
                    }
                    else -> {
                        DefaultIndexCallbackHandler()
                    }
                }
            }

            29 -> {
                handler = MarketCodeIndexCallbackHandler(marketId, code)
            }

            10->{
                handler = IndexKlineCallbackHandler()
            }

            14,16,17,18, 5, 6 -> {
                handler = IndexParamsCallbackHandler(marketId, code)
            }


            else -> {
                handler = DefaultIndexCallbackHandler()
            }
        }

        return handler
    }

    override fun createCallbackHandler(
        indexName: String?,
        funcName: String?,
        marketId: Int?,
        code: String?
    ): IndexCallbackHandler {
        var handler = delegateFactory?.createCallbackHandler(indexName, funcName, marketId, code)
        if (handler != null) {
            return handler
        }
        // funcName is compared with the code values of IndexCallbackFuncName, and only two of them
        // have dedicated handlers.
        when (funcName) {
            IndexCallbackFuncName.SIGNAL_VALUE.code -> {
                handler = EmotionalTagIndexHandler(marketId, code)
            }

            IndexCallbackFuncName.MKT_FT_VALUE.code -> {

                handler = MarketFactorCallbackHandler()
            }

            else -> {
                //无法处理的指标使用默认处理器
                handler = DefaultIndexCallbackHandler()
            }
        }
        return handler
    }

    @JvmField
    val shared: IndexCallbackRouter = this
}
