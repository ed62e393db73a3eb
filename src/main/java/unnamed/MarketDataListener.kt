package unnamed

import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.api.entity.SectorBlockQuotation
import com.cyvivio.app.main.market.chart.helper.TrendChartData
import com.cyvivio.app.main.market.entity.UpEvenDown
import com.cyvivio.app.main.market.quotation.entity.Symbol

/**
 * 接收来自行情数据的更新
 */
interface MarketDataListener {
    /**
     * 更新板块
     *
     * @param dataList 板块数据列表
     */
    fun onUpdateSectorBlock(dataList: List<SectorBlockQuotation>?)

    /**
     * 更新行情数据
     */
    fun onUpdateQuotation(symbol: Symbol?, code: Int, message: String?)

    /**
     * 更新指数状态信息
     */
    fun updateStockIndex(list: List<BaseStock>?)

    /**
     * 更新服务器返回的数据
     */
    fun onUpdateTrendData(data: TrendChartData?, what: Int, symbolCode: String?)

    /**
     * 更新之前日线数据
     */
    fun onUpdateAllDayUpEvenDown(
        list: List<UpEvenDown?>?,
        type: Int,
        code: Int,
        message: String?
    )

    /**
     * 更新当前选中日期的涨跌停信息
     */
    fun onUpdateDayUpEvenDown(data: UpEvenDown?, type: Int)

    /**
     * 接收行情服务的异常通知
     *
     * @param type 通讯类型
     * @param msg  服务的消息
     */
    fun onErrorReceived(type: Int, msg: String)
}
