/*
 * Runs quote requests on the caller's coroutine scope and reports the results to an optional
 * MarketDataListener. Rise/flat/fall and sector-block requests go through dataSource on
 * Dispatchers.IO and check isSuccess before reading data. Index, quotation and trend requests
 * create a new QuoteRequestApi for each call and report through DataListener callbacks. dispose
 * cancels the supplied scope, so any launch made afterwards does not run.
 */
package unnamed

import android.content.Context
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.chart.helper.TrendChartData
import com.cyvivio.app.main.market.quotation.QuoteRequestApi
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.entity.Symbol
import com.cyvivio.app.main.market.util.QuotationUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MarketQuotePresenter (
    private val scope: CoroutineScope,
    val listener: MarketDataListener?
) {

    /**
     * Nullable so that dispose can release it. When it is null, every result is null, and the
     * request methods report this through onErrorReceived with status 1 and an empty message.
     */
    private var dataSource: StockQuoteRemote? = ModelFactory.createDataSource()


    /**
     * 更新分时涨跌信息
     */
    private fun requestUpEvenDownData(type: Int, time: Long, stock: SimpleStock) {
        // Type 0 sends only the first staticList entry to onUpdateDayUpEvenDown, or null when the
        // list is empty or absent. Any other type, such as 3 from requestAllUpEvenDown, sends the
        // whole list with the status (or -1 when it is null) and the message.
        scope.launch(Dispatchers.IO) {
            val result = dataSource?.getUpEvenDownData(type, time, stock)
            if (result != null && result.isSuccess()) {
                // A successful result whose data is null reaches neither listener callback.
                result.getData()?.let {
                    withContext(Dispatchers.Main) {
                        if (type == 0) {
                            listener?.onUpdateDayUpEvenDown(it.staticList?.firstOrNull(), type)
                        } else {
                            listener?.onUpdateAllDayUpEvenDown(it.staticList, type,
                                result.status ?: -1,
                                result.getMessage()
                            )
                        }
                    }
                }
            } else {
                // Unlike the success branch, which switches to Main, this branch calls the
                // listener on the IO dispatcher.
                listener?.onErrorReceived(result?.status ?: 1, result?.msg ?: "")
            }
        }
    }

    /**
     * 释放资源
     */
    fun dispose() {
        // CoroutineScope.cancel throws IllegalStateException when the scope has no Job. It also
        // stops every coroutine in that scope, not just the ones this presenter started.
        scope.cancel()
        dataSource = null
    }

    /**
     * 更新多日涨跌信息
     */
    fun requestAllUpEvenDown(time: Long, stock: SimpleStock) {
        requestUpEvenDownData(3, time, stock)
    }

    /**
     * 更新当日分时涨跌信息
     */
    fun requestDayUpEvenDown(time: Long,  stock: SimpleStock) {
        requestUpEvenDownData(0, time, stock)
    }


    /**
     * Empty and error responses both send BaseStock.createEmptyList(3) to updateStockIndex. Only
     * the error path also calls onErrorReceived, with code 0.
     */
    fun loadStockIndex(list: List<SimpleStock>?) {
        scope.launch(Dispatchers.IO) {
            QuoteRequestApi().querySymbolsByList(list, object : DataListener<Symbol> {
                override fun onUpdateDataList(list: List<Symbol>, code: Int, msg: String) {
                    val baseStocks = QuotationUtils.toBaseStocks(list)
                    listener?.updateStockIndex(baseStocks)
                }

                override fun onUpdateEmptyList(msg: String) {
                    listener?.updateStockIndex(BaseStock.createEmptyList(3))
                }

                override fun onUpdateError(code: Int, msg: String) {
                    listener?.updateStockIndex(BaseStock.createEmptyList(3))
                    listener?.onErrorReceived(0, msg)
                }
            })
        }
    }

    /**
     * 请求板块信息
     */
    fun loadSectorBlocks(stock: SimpleStock) {
        scope.launch(Dispatchers.IO) {
            val result = dataSource?.getSectorBlocks(stock)
            if (result != null && result.isSuccess()) {
                val data = result.getData()
                // Null or empty data, or a first entry with no blocks, reaches onUpdateSectorBlock
                // as null. onErrorReceived is only called for a failed or null result.
                if (!data.isNullOrEmpty() && !data.first().blocks.isNullOrEmpty()) {
                    val blocks = try {
                        data.first().blocks
                    } catch (e: IndexOutOfBoundsException) {
                        null
                    } catch (e: NoSuchElementException) {
                        null
                    }
                    listener?.onUpdateSectorBlock(blocks)
                    // Returning here stops the null update below from being sent after the real
                    // blocks.
                    return@launch
                }
                listener?.onUpdateSectorBlock(null)
            }  else {
                listener?.onErrorReceived(result?.status ?: 1, result?.msg ?: "")
            }
        }
    }


    /**
     * Does nothing unless both stock and context are non-null. Otherwise one QuoteRequestApi sends
     * a quotation query and a trend query for the same symbol, and each reports to the listener
     * separately.
     */
    fun loadQuotationAndTrend(context: Context?, stock: SimpleStock?) {
        scope.launch(Dispatchers.IO) {
            stock?.let { symbol ->
                context?.let { ctx ->
                    QuoteRequestApi().run {
                        querySymbolsOf(arrayListOf(symbol), true, object : DataListener<Symbol> {
                            override fun onUpdateDataList(list: List<Symbol>?, code: Int, msg: String?) {
                                listener?.onUpdateQuotation(list?.get(0), code, msg)
                            }

                            override fun onUpdateEmptyList(msg: String?) {
                                // Empty responses are reported with the fixed code 2018 and null
                                // data; the trend callback below does the same.
                                listener?.onUpdateQuotation(null, 2018, msg)
                            }

                            override fun onUpdateError(code: Int, msg: String?) {
                                listener?.onUpdateQuotation(null, code, msg)
                            }
                        })
                        queryTrendChart(
                            ctx,
                            symbol,
                            object : DataListener<TrendChartData> {
                                override fun onUpdateDataList(list: List<TrendChartData>?, code: Int, msg: String?) {
                                    val trendData = list?.get(0)
                                    listener?.onUpdateTrendData(trendData, code, msg)
                                }

                                override fun onUpdateEmptyList(msg: String?) {
                                    listener?.onUpdateTrendData(null, 2018, msg)
                                }

                                override fun onUpdateError(code: Int, msg: String?) {
                                    listener?.onUpdateTrendData(null, code, msg)
                                }
                            })
                    }
                }
            }
        }
    }

}
