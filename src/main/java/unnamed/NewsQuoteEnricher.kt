/*
 * Fetches live quotations for the stocks linked to news items and copies the matching quote data
 * onto those items. fetchNewsQuotes turns the news stocks into SimpleStock keys, requests a fixed
 * field set through ApiResponsibility.requestSymbolQuotation and passes the result to its
 * callback. attachQuotes must be called afterwards with that list; it matches stocks to quotations
 * and stores either a ranked top three or a single stock on each item. All helpers sit in the
 * companion object and share no state.
 */
package unnamed

import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.api.ApiResponsibility
import com.cyvivio.app.main.info.bean.HyNewsContentBean
import com.cyvivio.app.main.info.bean.NewsStock
import net.valvarex.quote.sdk.Field
import net.valvarex.quote.sdk.SimpleStock
import net.valvarex.quote.sdk.Updatable
import net.valvarex.quote.sdk.entity.Quotation

class NewsQuoteEnricher {
    companion object QuoteHelper {
        /**
         * Every entry, null or not, yields one SimpleStock: a null entry or field becomes market 0
         * or an empty code. A null list gives an empty list, and the callback runs synchronously,
         * exactly once.
         */
        private fun toSimpleStocks(
            stocks: List<NewsStock?>?,
            callback: (simpleStocks: List<SimpleStock>) -> Unit
        ) {
            val simpleStocks: MutableList<SimpleStock> = ArrayList()
            stocks?.forEach {
                simpleStocks.add(SimpleStock(it?.bigMarket ?: 0, it?.smallMarket ?: 0, it?.code ?: ""))
            }
            callback(simpleStocks)
        }

        /**
         * Sorts a copy, so the caller's list keeps its order. Example: changePct values 2, -1, 5,
         * 0, 3 give 5, 3, 2. The returned subList is a view backed by that copy.
         */
        private fun sortAndLimitStocks(source: List<BaseStock>): List<BaseStock> {
            return ArrayList<BaseStock>().also {
                it.addAll(source)
            }.let {
                if (it.size > 1) {
                    it.sortWith(compareByDescending { stock -> stock.changePct })
                }
                if (it.size > 3) {
                    it.subList(0, 3)
                } else {
                    it
                }
            }
        }

        /**
         * An empty list yields a fresh default BaseStock rather than null, so the item's stock is
         * always assigned.
         */
        private fun firstStockOrEmpty(source: List<BaseStock>): BaseStock =
            if (source.isNotEmpty()) {
                source[0]
            } else {
                BaseStock()
            }

        private fun requestQuotes(
            stocks: List<SimpleStock>,
            callback: (quotes: List<Quotation>) -> Unit
        ) {
            val fields = mutableListOf(
                Field.exchangeId,
                Field.marketId,
                Field.code,
                Field.name2,
                Field.traditionalName,
                Field.priceRiseRate,
                Field.price,
                Field.priceRise,
                Field.prevClose
            )
            ApiResponsibility.requestSymbolQuotation(fields, stocks, object : Updatable<Quotation> {
                // A non-empty list is forwarded; an empty one produces no callback here.
                override fun onUpdateDataList(newList: List<Quotation>, code: Int, msg: String?) {
                    newList?.let {
                        if (it.isNotEmpty()) {
                            callback(it)
                        }
                    }
                }

                // Empty results and errors both deliver an empty list, so the caller cannot tell
                // them apart.
                override fun onUpdateEmptyList(msg: String?) {
                    callback(ArrayList())
                }

                override fun onUpdateError(code: Int, msg: String?) {
                    callback(ArrayList())
                }
            })
        }

        /**
         * 请求最新的新闻中的个股行情数据
         * @param newsStocks 新闻所关联的个股数据
         * @param callback 请求后的回调
         */
        fun fetchNewsQuotes(
            newsStocks: List<NewsStock?>?,
            callback: (quotes: List<Quotation>) -> Unit,
        ) {
            // The final callback fires only when the quotation request reports back, not before
            // fetchNewsQuotes returns.
            toSimpleStocks(newsStocks) { simpleStocks ->
                requestQuotes(simpleStocks) { quotes ->
                    callback(quotes)
                }
            }
        }

        /**
         * 为新闻item附加所关联的个股quotation数据
         * 调用该方法前需要执行[fetchNewsQuotes]方法，获取到数据后再执行当前方法填充数据
         * @param isForTab 为true时填充按涨跌幅排序的前三只个股，否则只填充第一只个股
         */
        fun attachQuotes(
            newsList: List<HyNewsContentBean>?,
            quotes: List<Quotation>,
            isForTab: Boolean
        ) {
            // A null newsList does nothing; each item's stock list is rebuilt from scratch, so
            // earlier attachments are replaced.
            newsList?.forEach { newItem ->
                val stocks = mutableListOf<BaseStock>()
                // Each news stock is compared against every quotation, and the result of map is
                // discarded. A match needs equal code and smallMarket equal to marketId; bigMarket
                // is not compared.
                newItem.stocks?.forEach { newsStock ->
                    quotes.map { quotation ->
                        if (newsStock.code == quotation.code
                            && newsStock.smallMarket == quotation.marketId
                        ) {
                            val quoteStock = BaseStock(
                                quotation.marketId, quotation.code
                            ).also {
                                it.lastClose = quotation.prevClose
                                it.price = quotation.price
                            }
                            // The display name comes from the news stock, while the Chinese,
                            // traditional and English names come from the quotation.
                            quoteStock.name = newsStock.name
                            quoteStock.cnName = quotation.name
                            quoteStock.twName = quotation.traditionalName
                            quoteStock.enName = quotation.englishName
                            // Duplicates are skipped as judged by BaseStock.equals, which matters
                            // when the same stock appears twice in the news or the quotes.
                            if (!stocks.contains(quoteStock)) {
                                stocks.add(quoteStock)
                            }
                        }
                    }
                }
                // Only one of stocksQuote or stock is written per call; the other field keeps
                // whatever it held.
                if (isForTab) {
                    newItem.stocksQuote = sortAndLimitStocks(stocks)
                } else {
                    newItem.stock = firstStockOrEmpty(stocks)
                }
            }
        }
    }
}
