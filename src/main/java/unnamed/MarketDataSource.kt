/*
 * Defines the contract for loading quote data for a SimpleStock. It covers intraday trend, chart
 * data for a Context, tick pages by range or by date, K-lines by cycle, by period or by range, and
 * a whole-market trend tied to an optional MarketInfo.
 */
package unnamed

import android.content.Context
import com.cyvivio.app.main.market.chart.helper.TrendChartData
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.entity.KlineDataSet
import com.cyvivio.app.main.market.quotation.entity.MarketInfo
import com.cyvivio.app.main.market.quotation.entity.TickSet
import com.cyvivio.app.main.market.quotation.entity.TrendDataSet

/**
 * Every method delivers its data through a nullable DataListCallback typed by the data set it
 * loads, so callers may pass null. Only loadTrendData and loadKlineRange also return a value, and
 * that value is typed Any. Tick methods page by page and pageSize, while K-line period and range
 * methods take start, count and direction.
 */
interface MarketDataSource : DataServiceBase {
    
    /**
     * 分时
     */
    fun loadTrendData(
        stock: SimpleStock,
        chartConfig: String?,
        nRet: Int, nDay: Int,
        callback: DataListCallback<TrendDataSet>?
    ): Any
    
    /**
     * 十档行情及走势图
     */
    fun loadChartData(
        context: Context?,
        stock: SimpleStock,
        callback: DataListCallback<TrendChartData>?
    )
    
    
    /**
     * 分笔
     */
    fun loadTickDataByRange(
        stock: SimpleStock,
        page: Int,
        pageSize: Int,
        callback: DataListCallback<TickSet>?
    )
    
    /**
     * 日 K
     */
    fun loadKlineData(
        stock: SimpleStock,
        cycle: String?,
        callback: DataListCallback<KlineDataSet>?
    )
    
    /**
     * 历史成交
     */
    fun loadTickDataByDate(
        stock: SimpleStock,
        date: String,
        page: Int,
        pageSize: Int,
        callback: DataListCallback<TickSet>?
    )
    
    /**
     * 周期K线
     */
    fun loadKlineByPeriod(
        stock: SimpleStock,
        start: Int,
        count: Int,
        direction: Int,
        cycle: String?,
        callback: DataListCallback<KlineDataSet>?
    )
    
    /**
     * 自定义K线
     */
    fun loadKlineRange(
        stock: SimpleStock,
        start: Int,
        end: Int,
        count: Int,
        direction: Int,
        cycle: String?,
        chartConfig: String?,
        callback: DataListCallback<KlineDataSet>?
    ): Any
    
    /**
     * 获取整个市场的分时数据
     */
    fun loadMarketTrendData(
        market: MarketInfo?,
        stock: SimpleStock,
        callback: DataListCallback<TrendDataSet>?
    )
}
