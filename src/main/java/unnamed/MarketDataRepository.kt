/*
 * Suspend wrappers that fetch K-line overlay data and return the remote client's Result unchanged,
 * with no caching or filtering here. Every method uses primaryRemote except the AI stock-selected
 * signal query, which goes through secondaryRemote. Both clients are built lazily from different
 * DhApi instances, so a client is created only when a method that uses it first runs.
 */
package unnamed

import com.cyvivio.app.main.market.chart.entity.AiStockSelectedSignalBean
import com.cyvivio.app.main.market.chart.entity.MasterKlineDateBean
import com.cyvivio.app.main.market.chart.entity.SelectedMasterBean
import com.cyvivio.app.main.market.chart.entity.SmartInvestmentSelectionSignalBean
import com.cyvivio.app.main.market.chart.entity.StageSelectDateBean
import com.cyvivio.app.main.market.chart.entity.StrategySignalBean
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.common.database.entity.EmotionalNodeEntity
import com.cyvivio.common.remote.DhApi
import com.cyvivio.common.remote.DhRemoteClient

/**
 * 行情数据仓库
 * 负责 K 线相关数据的请求：大师选股、大师轨迹、策略信号、情绪节点、
 * 阶段选股日期、智能投顾信号、AI 个股选股信号等。
 */
class MarketDataRepository {

    /** 主要连接 */
    private val primaryRemote: DhRemoteClient by lazy { DhRemoteClient(DhApi.getPrimaryApi()) }

    /** 次要连接（用于 AI 个股选股） */
    private val secondaryRemote: DhRemoteClient by lazy { DhRemoteClient(DhApi.getDefaultApi()) }

    /**
     * 查询 K 线上的大师选择日期
     */
    suspend fun getMasterKlineDates(
        marketId: Int,
        code: String
    ): Result<List<MasterKlineDateBean>> {
        // marketId and code pass straight to the primary client; the same pair keys most other
        // queries here.
        return primaryRemote.queryMasterKlineDate(marketId, code)
    }

    /**
     * 查询 K 线上选择大师的名字
     */
    suspend fun getSelectedMasters(
        marketId: Int,
        code: String
    ): Result<List<SelectedMasterBean>> {
        // Returns the names of the selected masters for the stock, where getMasterKlineDates
        // returns their dates.
        return primaryRemote.queryKlineSelectedMaster(marketId, code)
    }

    /**
     * 查询策略信号
     */
    suspend fun getStrategySignals(
        strategyId: String,
        stockCode: String,
        period: Int,
        tag: String
    ): Result<List<StrategySignalBean>> {
        // Arguments map one-to-one onto queryStrategySignal: strategyId, stockCode, period, then
        // tag.
        return primaryRemote.queryStrategySignal(strategyId, stockCode, period, tag)
    }

    /**
     * 查询 AI 个股选股信号（使用次要连接）
     */
    suspend fun getAiStockSelectedSignals(
        stock: SimpleStock,
        field: Pair<String, String>
    ): Result<List<AiStockSelectedSignalBean>> {
        // Unpacks marketId and code from the SimpleStock and forwards the field pair as given,
        // using the secondary connection.
        return secondaryRemote.queryAiStockSelectedDate(
            stock.marketId, stock.code, field
        )
    }

    /**
     * 获取 K 线情绪节点
     */
    suspend fun getEmotionalNodes(
        marketId: Int,
        code: String
    ): Result<List<EmotionalNodeEntity>> {
        // Yields EmotionalNodeEntity database entities rather than chart beans, straight from the
        // remote call.
        return primaryRemote.queryEmotionalNodes(marketId, code)
    }

    /**
     * 获取阶段选股日期
     */
    suspend fun getStageSelectDates(
        marketId: Int,
        code: String
    ): Result<List<StageSelectDateBean>> {
        // Forwards to queryStageSelect with no change to the result list.
        return primaryRemote.queryStageSelect(marketId, code)
    }

    /**
     * 获取智能投顾信号
     */
    suspend fun getSmartInvestmentSignals(
        marketId: Int,
        code: String
    ): Result<List<SmartInvestmentSelectionSignalBean>> {
        // The remote method is named queryWisdomSelectSignal, but the result is typed as
        // SmartInvestmentSelectionSignalBean.
        return primaryRemote.queryWisdomSelectSignal(marketId, code)
    }
}
