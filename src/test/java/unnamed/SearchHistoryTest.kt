package unnamed

import com.cyvivio.app.entity.BaseStock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The search screen's
 * recent stocks: each stock a search opens is kept once, in the order searched, and cleared on
 * request. The stocks are saved as JSON with their open price still unknown (NaN), as a stock
 * picked before the market opens is.
 */
@RunWith(RobolectricTestRunner::class)
class SearchHistoryTest {

    @Test
    fun searchedStocksComeBackOnceEachInTheOrderSearched() {
        val context = RuntimeEnvironment.getApplication()
        assertTrue(SearchHistory.getHistory(context).isEmpty())

        SearchHistory.addHistory(context, BaseStock.create("浦发银行", "600000", 1, 2, 10.52, 10.4))
        SearchHistory.addHistory(context, BaseStock.create("平安银行", "000001", 2, 2, Double.NaN, 11.8))
        SearchHistory.addHistory(context, BaseStock.create("浦发银行", "600000", 1, 2, 10.6, 10.4))

        val history = SearchHistory.getHistory(context)
        assertEquals(listOf("600000", "000001"), history.map { it.code })
        assertEquals(listOf(1, 2), history.map { it.marketId })
        assertEquals("浦发银行", history[0].name)

        SearchHistory.clearHistory(context)
        assertTrue(SearchHistory.getHistory(context).isEmpty())
    }
}
