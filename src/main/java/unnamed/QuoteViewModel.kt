/*
 * Loads market data for screens and publishes it through LiveData fields that observers watch.
 * Each public load call starts a retry chain: a private fetch method launches an IO coroutine,
 * queries the repository, and passes the result to handleResult. handleResult then posts the data,
 * starts a new attempt with one fewer retry left, or posts a fallback value. Values are posted
 * from background threads with postValue. loadUpDownNum and loadIndexUpDown both write upDownNum.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.market.entity.QuoteS6Result
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.entity.Finance
import com.cyvivio.app.main.market.quotation.entity.Symbol
import com.cyvivio.app.main.market.quotation.entity.UpDownNum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class QuoteViewModel : ViewModel(), StockActions {
    /**
     * The fetcher is created on first use, so building the view model does no fetcher setup.
     */
    private val repository by lazy { QuoteS6Fetcher() }

    val symbols = MutableLiveData<List<Symbol>>()
    val finance = MutableLiveData<Finance?>()
    /**
     * Two loaders share this field, so observers see whichever request posts last.
     */
    val upDownNum = MutableLiveData<UpDownNum?>()

    // Delivers the data on success, otherwise retries while attempts remain, then reports failure.
    private fun <T> handleResult(
        result: QuoteS6Result<T>?,
        onSuccess: (T?) -> Unit,
        retry: (Int) -> Unit,
        onFail: () -> Unit,
        remainingRetry: Int
    ) {
        // A null result counts as a failure, so it takes the retry path.
        if (result?.isSuccess() == true) {
            onSuccess(result.data)
        } else if (remainingRetry > 0) {
            // Starting from 3, the count goes 3, 2, 1, 0, which allows up to four requests, and
            // onFail runs only after the attempt made with 0 also fails.
            retry(remainingRetry - 1)
        } else {
            onFail()
        }
    }

    private fun fetchUpDownNum(type: Int, retryCount: Int) {
        // Each attempt, retries included, is a separate coroutine in viewModelScope, so pending
        // retries end when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.fetchUpDownNums(intArrayOf(type))
            // A null or empty payload posts null, the same value as an exhausted retry chain.
            handleResult(
                result,
                onSuccess = { data ->
                    data?.firstOrNull()?.let { upDownNum.postValue(it) } ?: upDownNum.postValue(null)
                },
                retry = { remaining -> fetchUpDownNum(type, remaining) },
                onFail = { upDownNum.postValue(null) },
                remainingRetry = retryCount
            )
        }
    }

    override fun loadUpDownNum(type: Int) {
        fetchUpDownNum(type, 3)
    }

    private fun fetchFinance(stock: SimpleStock?, retryCount: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null stock sends no request and posts nothing, so finance keeps its previous
            // value.
            stock?.let {
                val result = repository.fetchFinance(it)
                handleResult(
                    result,
                    onSuccess = { data ->
                        finance.postValue(data)
                    },
                    retry = { remaining -> fetchFinance(stock, remaining) },
                    onFail = { finance.postValue(null) },
                    remainingRetry = retryCount
                )
            }
        }
    }

    override fun loadFinance(stock: SimpleStock?) {
        fetchFinance(stock, 3)
    }

    private fun fetchIndexUpDown(flag: Int, retryCount: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.fetchIndexUpDown(intArrayOf(flag))
            handleResult(
                result,
                onSuccess = { data ->
                    val index = data?.res
                    index?.firstOrNull()?.let {
                        // Only the first entry of the result's res list is posted.
                        upDownNum.postValue(it)
                    } ?: upDownNum.postValue(null)
                },
                retry = { remaining -> fetchIndexUpDown(flag, remaining) },
                onFail = { upDownNum.postValue(null) },
                remainingRetry = retryCount
            )
        }
    }

    override fun loadIndexUpDown(flag: Int) {
        fetchIndexUpDown(flag, 3)
    }

    private fun fetchSymbols(stock: SimpleStock?, retryCount: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            stock?.let {
                // The single stock is wrapped in a one-element list for the request.
                val result = repository.fetchSymbols(listOf(it))
                // Missing data and final failure both post an empty list rather than null, unlike
                // the other fields.
                handleResult(
                    result,
                    onSuccess = { data ->
                        symbols.postValue(data?.symbol ?: emptyList())
                    },
                    retry = { remaining -> fetchSymbols(stock, remaining) },
                    onFail = { symbols.postValue(emptyList()) },
                    remainingRetry = retryCount
                )
            }
        }
    }

    override fun loadSymbols(stock: SimpleStock?, symbol: Boolean) {
        fetchSymbols(stock, 3)
    }
}
