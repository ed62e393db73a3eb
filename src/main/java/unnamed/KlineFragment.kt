/*
 * Shows the intraday trend chart for one trade day picked from a kline, with that day's date,
 * previous/next-day buttons and a price line. A KlineMessage arriving through onKlineMessage makes
 * TrendChartPresenter load the trend data for that day, then refreshes the date, the buttons and
 * the price text, and is kept as lastMessage. Prev/next clicks, cross-line moves, symbol pushes
 * and onHide all read lastMessage for the position, the previous close or the displayed date.
 * initViews must run before initData, because the presenter is built with binding's chartView, and
 * onDestroyView releases the presenter and clears binding.
 */
package unnamed

import android.graphics.Color
import android.view.View
import com.cyvivio.app.main.market.chart.widget.widget.ChartPanelType
import com.cyvivio.app.main.market.chart.widget.widget.SimpleQuotationChartView
import com.cyvivio.app.main.market.quotation.entity.Symbol
import com.cyvivio.app.main.market.util.SymbolListListener
import net.valvarex.quote.chart.entity.KlineMessage
import net.valvarex.quote.chart.layer.CandleChartLayer
import net.valvarex.quote.chart.layer.CrossLineLayer

// 分时界面，选择k线后出来的
class KlineFragment : BaseFragment(), ChartDialog,
    CrossLineLayer.CrossLineListener, CandleChartLayer.LoadMoreListener, SymbolListListener {

    //控制器
    private var dataController: TrendChartPresenter? = null

    //内容view
    private var binding: QuotationChartBinding? = null

    //分发器
    private var dispatcher: ChartDialog? = null

    /**
     * Every dismiss and prev/next request goes through this dispatcher; while it is unset the
     * close and arrow clicks do nothing.
     */
    fun setKlineDataDispatcher(klineDataDispatcher: ChartDialog) {
        this.dispatcher = klineDataDispatcher
    }

    //最后个消息
    private var lastMessage = KlineMessage()

    override fun getLayoutId(): Int {
        return R.layout.quotation_chart
    }

    override fun initViews(view: View?) {
        // A null view falls back to requireView(), which throws if the fragment's view does not
        // exist yet.
        binding = QuotationChartBinding.bind(view ?: requireView())
        binding?.iconView?.setOnClickListener(::onCloseClick)
        setupChart()
        bindClickListeners()
    }
    private fun onCloseClick(view: View) {
        dispatcher?.dismiss()
    }

    private fun setupChart() {
        binding?.chartView?.run {
            indexChartHandler.showIcon = false
            //初始化控件
            setLongitudeNum(3)
            setMainLatitudeNum(5)
            setSubLatitudeNum(2)
            setOnCrossLineMoveListener(this@KlineFragment)
            setOnCandleLineScrollListener(this@KlineFragment)
            requestDisallowInterceptTouchEvent(false)
            setDec(mStock.dec)
            switchToTrend()
            setGlobalChartType(ChartPanelType.ONE_DAY)
            setToucheAble(true)
            changeChartViewHeight(
                ViewUtils.getDimension(this@KlineFragment.context, R.dimen.quotation_120dp).toInt(),
                0
            )
            // 5.5dp converted to pixels is used for the left and bottom padding, while the right
            // padding of 10 is passed without conversion.
            val dp55 = ViewUtils.dp2px(this@KlineFragment.context, 5.5f)
            setPadding(dp55, 0, 10, dp55)
            showIndexCover()
            addTrendSubIndex("VOL")
        }
    }


    override fun initData() {

        // context!! throws if the fragment is detached, and chartView is null here if initViews
        // has not run yet.
        dataController = TrendChartPresenter(
            context = context!!,
            stock = mStock, chartView = binding?.chartView
        )
    }

    //刷新k线数据
    private fun refreshKline(message: KlineMessage) {
        // updateDateAndButtons stores lastMessage, so later cross-line moves and prev/next clicks
        // work from this message.
        updateDateAndButtons(message)
        updatePriceInfo(message)
    }

    private fun bindClickListeners() {
        binding?.apply {
            // highText steps one trade day back and changeText one day forward.
            highText.setOnClickListener(::onPrevClick)
            changeText.setOnClickListener(::onNextClick)
        }
    }

    /**
     * Update date display and enable/disable buttons based on data position.
     * 更新日期显示，并根据数据位置启用/禁用按钮。
     */
    private fun updateDateAndButtons(message: KlineMessage) {
        lastMessage = message
        binding?.run {
            // Throws if clickedPosition is outside tradeDays, including when tradeDays is empty.
            priceText.text = DateTimeUtils.formatWithPattern(
                message.tradeDays[message.clickedPosition],
                "yyyy-MM-dd"
            )

            // With 5 trade days (lastIndex 4), position 4 disables next, position 0 disables
            // previous, and positions 1 to 3 enable both.
            if (message.clickedPosition < message.tradeDays.lastIndex) {
                changeText.isEnabled = true
                changeText.setTextColor(ViewUtils.getAttrColor(context, R.attr.colorRed02))
            } else {
                changeText.isEnabled = false
                changeText.setTextColor(Color.parseColor("#999999"))
            }
            if (message.clickedPosition > 0) {
                highText.isEnabled = true
                highText.setTextColor(ViewUtils.getAttrColor(context, R.attr.colorRed02))
            } else {
                highText.isEnabled = false
                highText.setTextColor(Color.parseColor("#999999"))
            }
        }
    }

    /**
     * Update price information including average price, name text, and colors.
     * 更新价格信息，包括平均价格、名称文本和颜色。
     *
     * @param message The KlineMessage containing price data. 包含价格数据的KlineMessage。
     */
    private fun updatePriceInfo(message: KlineMessage) {
        val binding = binding
        val avgPrice = NumberFormatter.formatCompact(message.averagePrice, 2)
        val nameText = "${context!!.getString(R.string.ava_price)}:$avgPrice"
        binding?.nameText?.text = nameText

        // Cross-line messages set isUseNowPrice and show the price under the cross line; other
        // messages show the day's close and hide an active cross line.
        val (priceStr, label) = if (message.isUseNowPrice) {
            NumberFormatter.formatCompact(message.nowPrice, 2) to
                    context!!.getString(R.string.numerical_value)
        } else {
            // 显示收盘价时隐藏十字线
            val chartView: SimpleQuotationChartView? = binding?.chartView
            if (chartView != null && chartView.isCrossLineActive()) {
                chartView.mainChartView.getCrossLine().setVisible2(false)
            }
            NumberFormatter.formatCompact(message.todayClosePrice, 2) to
                    context!!.getString(R.string.taxis_close2)
        }

        val change = NumberFormatter.formatCompact(message.changePrice, 2)
        val changeRatio = NumberFormatter.formatFixedAlt(message.changeRise, 2)

        binding?.lowText?.text =
            "$label $priceStr $change $changeRatio"

        // The text color follows the sign of changeRise, the same value shown as changeRatio.
        binding?.lowText?.setTextColor(ViewUtils2.getPriceColor(context, message.changeRise))
    }

    private fun onPrevClick(view: View) {
        // The new message carries only the position and the flag; onKlineMessage here ignores
        // flagged messages, so this fragment reloads only when a full, unflagged message comes
        // back in.
        dispatcher?.onKlineMessage(
            KlineMessage(
                clickedPosition = lastMessage.clickedPosition - 1,
                isOnClickPreOrNext = true
            )
        )
    }

    private fun onNextClick(view: View) {
        dispatcher?.onKlineMessage(
            KlineMessage(
                clickedPosition = lastMessage.clickedPosition + 1,
                isOnClickPreOrNext = true
            )
        )
    }

    override fun onLoadMore() {
    }
     // 十字线移动
    override fun onIndexChanged(index: Int, zqData: Int) {
        // index is the cross-line position inside the loaded trend data; the result is compared
        // with the previous close stored in lastMessage.
        val data = dataController?.getPresenter()?.getTrendData(index)
        val message = KlineMessage()
        try {
            message.nowPrice = NumberFormats.parseDouble(data?.nowPrice)
            message.averagePrice = NumberFormats.parseDouble(data?.averagePrice)
            // Example: now price 10.5 and prevClose 10 give changePrice 0.5 and changeRise 0.05.
            message.changePrice = message.nowPrice - lastMessage.prevClose
            message.changeRise = message.changePrice / lastMessage.prevClose
            message.isUseNowPrice = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        updatePriceInfo(message)
    }

    override fun show() {

    }

    override fun dismiss(isPre: Boolean) {
    }

    // 非上一日/下一日点击时，加载所选交易日的分时数据并刷新界面
    override fun onKlineMessage(message: KlineMessage) {
        // Messages that arrive while there is no view, and prev/next messages from this fragment,
        // are skipped.
        if (view != null && !message.isOnClickPreOrNext) {
            dataController?.loadTrendDays(
                message.tradeDays,
                message.clickedPosition,
                message.prevClose,
                message.lastDayPrevClose,
                message.nextDayPrevClose
            )
            // The text refresh is handed to post2 after the load call has been issued.
            post2 { refreshKline(message) }
        }
    }

    /**
     * Handles symbol list updates and requests data if necessary.
     * 处理符号列表更新并在必要时请求数据。
     */
    override fun onSymbolsLoaded(symbolList: MutableList<Symbol>?) {
        try {
            val symbol = Symbol()
            symbolList?.forEach {
                // A single Symbol is reused: it is cleared and filled with this stock's market and
                // code before each comparison.
                symbol.clean()
                symbol.market = mStock.marketId
                symbol.code = mStock.code

                when {
                    // Checked for every pushed item: when pushes are to be ignored, push tasks are
                    // cancelled unless they are to be kept, and the item is skipped.
                    ErrorCodeMapper.shouldIgnorePush() -> {
                        if (!ErrorCodeMapper.keepPushTasks()) {
                            dataController?.getPresenter()?.cancelPushTasks()
                        }
                        return@forEach
                    }
                }

                if (symbol.isSameAs(it)) {
                    symbol.copyPush(it)
                    val time = symbol.time
                    // The push time is reformatted to a date and compared with the displayed trade
                    // day in the same "yyyy-MM-dd" form.
                    val date = DateTimeUtils.reformatDate(symbol.time, "yyyy-MM-dd H:m:s", "yyyy-MM-dd")
                    val cur = DateTimeUtils.formatWithPattern(
                        lastMessage.tradeDays[lastMessage.clickedPosition].toLong(),
                        "yyyy-MM-dd"
                    )

                    // Only pushes dated on the displayed trade day reach the chart; a push from
                    // any other date is dropped.
                    if (!time.isNullOrEmpty() && date == cur) {
                        // 接收推送数据
                        binding?.chartView?.run {
                            requestPriceData(symbol, null)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            PrintUtils.errorLog.log("分时图推送异常，原因：${e.message}", e)
        }
    }


    override fun onHide() {
        // Replaces the cross-line values with those of the last received message.
        updatePriceInfo(lastMessage)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the presenter and drops binding so nothing keeps using the destroyed view.
        dataController?.release()
        dataController = null
        binding = null
    }
}
