/*
 * Loads intraday trend data for one stock through StockBigChartManager, draws it with
 * QuotationChartPresenter and stores results in the Room-style trend chart DAO. loadTrendDays runs
 * on a worker thread, loads the chosen day, then prefetches the days before and after it when they
 * are not cached. The chart host callbacks post UI work to a main-thread Handler, which release
 * stops.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.chart.entity.TParameter
import com.cyvivio.app.main.market.chart.helper.TrendChartData
import com.cyvivio.app.main.market.chart.widget.widget.SimpleQuotationChartView
import com.cyvivio.common.database.AppDatabaseManager
import com.cyvivio.common.database.entity.TrendStockChartEntity

/**
 * 分时走势图的数据加载与本地缓存
 */
class TrendChartPresenter(private val context: Context, private val stock: BaseStock, private val chartView: SimpleQuotationChartView?): ChartViewHost {
    private lateinit var presenter: StockBigChartManager
    private lateinit var receiver: QuotationChartPresenter
    private var cachedEntity: TrendStockChartEntity? = null
    /**
     * Main-thread handler for chart visibility and toasts; release sets it to null, so later posts
     * are skipped.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())

    /**
     * 分时数据本地缓存
     */
    private fun getCacheDao(): TrendChartDao? {
        return AppDatabaseManager.getTrendChartDao()
    }

    /**
     * Runs after the handler field above is set, so both presenters exist before any public call.
     */
    init {
        initPresenter()
    }

    /**
     * 指定量能参数
     */
    private fun buildVolumeParameter(): TParameter {
        return TParameter().apply { this.subSkillList = listOf("VOL") }
    }

    /**
     * The renderer is built with this host, and set as the manager's data listener so loaded data
     * reaches it.
     */
    private fun initPresenter() {
        this.presenter = StockBigChartManager(this.context, this.stock.marketId, this.stock.code, this.stock.tradeTimeId)
        val chartRenderer = QuotationChartPresenter(this.stock, this)
        this.receiver = chartRenderer
        chartRenderer.longitudeNum = 3
        // 主图纬线等分数
        chartRenderer.mainLatitudeNum = 5
        // 副图纬线等分数
        chartRenderer.subLatitudeNum = 2
        this.presenter.setDataListener(this.receiver)
    }

    /**
     * 加载指定交易日的分时数据
     * @param time 时间
     * @param lastClose 昨收盘价
     * @param notify 为true时不写入本地缓存
     * @param onNext 数据返回后回调
     */
    private fun loadTrendForDay(time: Long, lastClose: Float, notify: Boolean, onNext: () -> Unit) {
        // Days are keyed by their UTC date at midnight, the same format used for queries and for
        // the neighbouring days.
        val timeStr = DateTimeUtils.formatUtc(time, "yyyy-MM-dd 0:0:0")
        val parameter = buildVolumeParameter()
        val cacheDao = getCacheDao()
        // The stored entity is handed to the manager, which can build the trend from it instead of
        // a fresh load.
        cachedEntity = cacheDao?.query(timeStr, this.stock.marketId, this.stock.code)
        this.presenter.loadTrendFromEntity(this.cachedEntity, this.stock, timeStr, lastClose.toDouble(),
            parameter) { entity, defNum, message ->
            if (!notify && cacheDao != null) {
                cacheDao.insert(entity)
            }
            onNext.invoke()
        }
    }

    /**
     * 本地无缓存时请求指定日期的分时数据并缓存
     * @param time 时间
     * @param lastClose 昨收盘
     */
    private fun loadTrendAt(time: String, lastClose: Float) {
        // Checks the cache again even though loadTrendDays already did, so a day is requested only
        // when still absent.
        val cacheDao = getCacheDao()
        val entity = cacheDao?.query(time, this.stock.marketId, this.stock.code)

        // 检查本地历史数据缓存
        if(entity == null) {
            this.presenter.requestTrendEntity(this.stock, time, lastClose.toDouble()) { entity, defNum, message ->
                cacheDao?.insert(entity)
            }
        }
    }

    /**
     * 加载历史数据
     * @param tradeDays 交易日
     * @param index 当前是第几日
     * @param lastClose0 当日的昨收
     * @param lastClose1 前一日的昨收
     * @param lastClose2 后一日的昨收
     */
    fun loadTrendDays(tradeDays: List<Long>, index: Int, lastClose0: Float, lastClose1: Float, lastClose2: Float) {
        ThreadUtils.execute {
            // Despite its name, lastClose holds the trade day's timestamp taken from tradeDays; an
            // index outside the list throws on the worker thread.
            val lastClose = tradeDays[index]
            loadTrendForDay(lastClose, lastClose0, index == tradeDays.lastIndex) {
                // 加载相邻日期数据
                ThreadUtils.execute {
                    val cacheDao = getCacheDao()
                    // 前一日
                    if (index > 0 && !lastClose1.isNaN()) {
                        // One day is 86,400,000 ms; for a day at 1,700,006,400,000 the previous
                        // day key comes from 1,699,920,000,000.
                        val lastDay = lastClose - 24 * 60 * 60 * 1000
                        val time = DateTimeUtils.formatUtc(lastDay, "yyyy-MM-dd 0:0:0")
                        val entity = cacheDao?.query(time, this.stock.marketId, this.stock.code)
                        if (entity == null) {
                            loadTrendAt(time, lastClose1)
                        }
                    }
                    // 后一日
                    if (index < tradeDays.lastIndex && !lastClose2.isNaN()) {
                        val day = lastClose + 24 * 60 * 60 * 1000
                        val time = DateTimeUtils.formatUtc(day, "yyyy-MM-dd 0:0:0")
                        val entity = cacheDao?.query(time, this.stock.marketId, this.stock.code)
                        if (entity == null) {
                            loadTrendAt(time, lastClose2)
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops the manager and its push thread before the renderer, then drops pending handler posts.
     */
    fun release() {
        this.presenter.release()
        this.presenter.quitPushThread()
        this.receiver.release()
        this.handler?.removeCallbacksAndMessages(null)
        this.handler = null
    }

    fun getPresenter(): StockBigChartManager {
        return this.presenter
    }

    /**
     * 显示图表
     */
    override fun refresh() {
        // Posted to the main thread because callbacks may arrive from the worker threads above.
        this.handler?.post { chartView?.visibility = View.VISIBLE }
    }

    override fun clearChart() {}

    override fun showMessage(what: Int, msg: String?, obj: Any?) {
        chartView?.setCandleLineFixed()
    }

    override fun getChartView(): SimpleQuotationChartView? {
        return chartView
    }

    override fun getChartType(): Int {
        return R.id.chart_btn_time
    }

    override fun applyParameter(entity: TrendChartData?, parameter: TParameter?) {
        this.receiver.bindVolumeData(entity)
    }

    override fun logEvent(eventId: Int, groupEvent: String?, vararg args: Any) {
        when (eventId) {
            1 -> chartView?.clearKlineCache()
            else -> {}
        }
    }

    override fun resetLayout() {
        // The toast shows 1.2 s later, unless release has cleared the handler by then.
        this.handler?.postDelayed({
            ToastUtils.show(this.context, R.string.imba_common_cancel)
        }, 1200)
    }
}
