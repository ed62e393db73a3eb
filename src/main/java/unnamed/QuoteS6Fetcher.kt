/*
 * Wraps the quoteClient inherited from QuoteClientHolder in four suspend calls, and each call
 * forwards its argument to one client request. When quoteClient is null, every call returns null
 * without making a request, so callers must read a null result as possibly meaning that no client
 * was available.
 */
package unnamed

import com.cyvivio.app.main.market.entity.IndexUpDownResult
import com.cyvivio.app.main.market.entity.QuoteS6Result
import com.cyvivio.app.main.market.entity.SymbolResult
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.entity.Finance
import com.cyvivio.app.main.market.quotation.entity.UpDownNum

/**
 * S6 行情获取类
 * 
 * 功能：获取S6相关行情数据（涨跌数、财务信息、指数涨跌、股票代码等）
 * 业务场景：用于获取S6的行情数据
 */
class QuoteS6Fetcher : QuoteClientHolder() {
    /**
     * 异步获取涨跌数
     *
     * 功能：获取多个类型的涨跌统计数据
     *
     * 输入：types - 类型数组
     * 输出：QuoteS6Result<List<UpDownNum>>? - 涨跌统计数据对象
     */
    suspend fun fetchUpDownNums(types: IntArray): QuoteS6Result<List<UpDownNum>>? {
        // Reading quoteClient once into a local keeps the null check and the request on the same
        // instance, even if the holder's value changes in between.
        val quoteClient = this.quoteClient ?: return null
        return quoteClient.getBlockRiseFallCount(types)
    }

    /**
     * 异步获取财务信息
     *
     * 功能：获取股票的财务信息数据
     *
     * 输入：simpleStock - 股票对象
     * 输出：QuoteS6Result<Finance>? - 财务信息数据对象
     */
    suspend fun fetchFinance(simpleStock: SimpleStock): QuoteS6Result<Finance>? {
        val quoteClient = this.quoteClient ?: return null
        return quoteClient.getFinanceData(simpleStock)
    }

    /**
     * 异步获取指数涨跌数
     *
     * 功能：获取指数的涨跌统计数据
     *
     * 输入：marketType - 市场类型
     * 输出：QuoteS6Result<IndexUpDownResult>? - 指数涨跌统计结果对象
     */
    suspend fun fetchIndexUpDown(marketType: IntArray): QuoteS6Result<IndexUpDownResult>? {
        val quoteClient = this.quoteClient ?: return null
        return quoteClient.getIndexRiseFallCount(marketType)
    }

    /**
     * 异步获取股票代码信息
     *
     * 功能：根据股票列表获取股票代码和名称信息
     * 业务场景：用于获取股票的基本信息
     *
     * 输入：list - 简化股票信息列表
     * 输出：QuoteS6Result<SymbolResult>? - 股票代码信息结果对象
     */
    suspend fun fetchSymbols(list: List<SimpleStock>): QuoteS6Result<SymbolResult>? {
        // The list is forwarded as it is; an empty list still goes to the client.
        val quoteClient = this.quoteClient ?: return null
        return quoteClient.getSymbolQuotes(list)
    }
}
