/*
 * ViewModel that builds a list of commodity money-flow rows in three chained steps and posts each
 * outcome through moneyFlowResult. queryChooseStock first fetches the chosen stocks. loadSymbols
 * then resolves their symbols and rebuilds moneyFlows from them, and fetchMoneyFlow merges the
 * flow figures into those same objects. moneyFlows is shared by the symbol callback and the IO
 * coroutine. Every posted result carries the caller's isPush flag so observers can tell pushes
 * apart from ordinary loads.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.market.feature.entity.CommodityMoneyFlow
import com.cyvivio.app.main.market.feature.entity.CommodityMoneyFlowResult
import com.cyvivio.app.main.market.quotation.QuoteRequestApi
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.entity.Symbol
import com.cyvivio.app.main.stats.StatisticsPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

class MoneyFlowViewModel: ViewModel() {

    private val quoteRequestApi = QuoteRequestApi()
    private val quoteRepository = QuoteRepository()
    /**
     * Copy-on-write, because the symbol callback rewrites this list while the IO coroutine
     * iterates it.
     */
    private val moneyFlows = CopyOnWriteArrayList<CommodityMoneyFlow>()

    val moneyFlowResult = MutableLiveData<CommodityMoneyFlowResult>()

    override fun onCleared() {
        moneyFlows.clear()
        super.onCleared()
    }

    private fun loadSymbols(stocks: List<SimpleStock>, isPush: Boolean) {
        // An empty stock list posts no result at all.
        if (stocks.isNotEmpty()) {
            //拉取名称
            quoteRequestApi.querySymbolsByList(stocks, object : DataListCallback<Symbol> {
                override fun onUpdateDataList(symbolList: List<Symbol>?, code: Int, message: String?) {
                    // The list is rebuilt from scratch for each symbol response, so rows from an
                    // earlier query do not survive.
                    moneyFlows.clear()
                    val stockList = mutableListOf<SimpleStock>()
                    symbolList?.forEach {
                        val moneyFlow = CommodityMoneyFlow()
                        moneyFlow.copy(it)
                        moneyFlows.add(moneyFlow)
                        stockList.add(SimpleStock(it.market, it.code))
                    }

                    fetchMoneyFlow(stockList, isPush)
                }

                override fun onUpdateEmptyList(message: String?) {
                    // An empty symbol list is reported like an error with code 0.
                    onUpdateError(0, message)
                }

                override fun onUpdateError(code: Int, message: String?) {
                    moneyFlowResult.postValue(CommodityMoneyFlowResult(emptyList(), code, message, isPush))
                }

            })
        }
    }

    private fun fetchMoneyFlow(stocks: List<SimpleStock>, isPush: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = quoteRepository.fetchCommodityMoneyFlow(stocks, 700)

            if (result.isSuccess()) {
                val dataList = result.getData()
                // Rows are matched to the returned data by code; a row with no match keeps only
                // its symbol fields.
                for (moneyFlow in moneyFlows) {
                    val newMoneyFlow = dataList?.firstOrNull {
                        moneyFlow.code == it.moneyFlowCode
                    }

                    if (newMoneyFlow != null) {
                        moneyFlow.copy(newMoneyFlow)
                    }
                }

                moneyFlowResult.postValue(CommodityMoneyFlowResult(moneyFlows.toList(), 0, result.getMessage(), isPush))

            } else {
                // On failure, any rows already built are still posted with code 0, so the screen
                // keeps data; without rows, the status is posted, or -1 if the status is null.
                if (moneyFlows.isNotEmpty()) {
                    moneyFlowResult.postValue(
                            CommodityMoneyFlowResult(moneyFlows.toList(), 0, result.getMessage(), isPush)
                    )
                } else {
                    moneyFlowResult.postValue(
                            CommodityMoneyFlowResult(emptyList(), result.status ?: -1, result.getMessage(), isPush)
                    )
                }

                StatisticsPresenter.statisticsMessage(AppUtils.getApp(), "插件1200，出错：${result.getMessage()}")

            }

        }
    }

    fun queryChooseStock(
            type: Array<Long>,
            date: Long,
            sortField: Int,
            sortOrder: Int,
            pageNo: Int,
            pageSize: Int,
            isPush: Boolean
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The date is divided by 1000 before the request, for example 86400000 becomes 86400.
            val result = quoteRepository.fetchChooseStock(type, date/1000, sortField, sortOrder, pageNo, pageSize)

            if (result.isSuccess()) {
                val data = result.getData()
                val stockList = data?.body

                if (data != null && stockList != null && stockList.isNotEmpty()) {
                    // A null market becomes 0 and a null code becomes an empty string.
                    val simpleStocks = stockList.map { SimpleStock(it.market ?: 0, it.code ?: "") }
                    loadSymbols(simpleStocks, isPush)

                } else {
                    moneyFlowResult.postValue(CommodityMoneyFlowResult(emptyList(), 0, result.getMessage(), isPush))
                }
            } else {
                moneyFlowResult.postValue(CommodityMoneyFlowResult(emptyList(), result.status ?: -1, result.getMessage(), isPush))
            }

        }
    }

}
