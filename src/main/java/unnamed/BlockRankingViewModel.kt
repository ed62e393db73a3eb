/*
 * Loads two separate block rankings, each into its own LiveData, in two stages. First it fetches
 * the block list, then it makes a quote request for exactly those blocks and copies each quote's
 * limit-up display state onto the matching block. The primary and secondary paths mirror each
 * other and share no state, so each can be loaded on its own. Any failure or empty result at
 * either stage posts an empty list, which replaces the previous value instead of leaving it.
 * Values are set with postValue, which may be called from any thread.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cyvivio.app.main.api.ApiResponsibility
import com.cyvivio.app.widget.quote.QuoteFieldUtils
import net.valvarex.quote.sdk.SimpleStock
import net.valvarex.quote.sdk.SortParams
import net.valvarex.quote.sdk.Updatable
import net.valvarex.quote.sdk.Utils
import net.valvarex.quote.sdk.entity.BlockSort
import net.valvarex.quote.sdk.entity.Quotation

class BlockRankingViewModel : ViewModel() {

    /**
     * Holds the primary blocks after their limit-up state has been merged in, or an empty list
     * after any failure.
     */
    val primaryBlockList = MutableLiveData<List<BlockSort>>()

    private fun requestPrimaryQuotes(list: List<BlockSort>) {
        // Builds one stock key per block, with the exchange id looked up from the block's market
        // id. The quote request therefore asks for the same instruments as the block list, in the
        // same number.
        val minStocks = mutableListOf<SimpleStock>()
        for (blockSort in list) {
            val stock = SimpleStock(Utils.getExchangeIdBy(blockSort.marketId), blockSort.marketId, blockSort.code)
            minStocks.add(stock)
        }
        val fields = QuoteFieldUtils.defaultFields()
        // No sort field is set, and the list size is passed as the last argument, so 20 blocks ask
        // for 20 entries.
        val sort = SortParams(null, false, 0, list.size)
        ApiResponsibility.requestSymbolRanking(fields, minStocks, sort, object :Updatable<Quotation> {
            override fun onUpdateDataList(quotes: List<Quotation>?, total: Int, msg: String?) {
                if (quotes == null || quotes.isEmpty()) {
                    primaryBlockList.postValue(ArrayList())
                } else {
                    // Every quote is compared with every block on market id and code, so 30 quotes
                    // against 30 blocks make 900 comparisons. A block with no matching quote keeps
                    // the limit-up value it arrived with.
                    for (q in quotes) {
                        for (blockSort in list) {
                            //修改
                            if (q.marketId == blockSort.marketId && q.code == blockSort.code) {
                                blockSort.limitUpStateShow = q.limitUpStateShow
                            }
                        }
                    }
                    //刷新数据
                    primaryBlockList.postValue(list)
                }
                // Only the primary path logs the quotes as JSON, and it does so after both the
                // empty and the non-empty branch.
                AppLogger.Logger.d("HSBlockListViewModel", "onUpdateDataList list=" + JsonUtils.toJson(quotes))
            }

            override fun onUpdateEmptyList(message: String?) {
                primaryBlockList.postValue(ArrayList())
                AppLogger.Logger.e("HSBlockListViewModel", "onUpdateEmptyList message=$message")
            }

            override fun onUpdateError(code: Int, message: String?) {
                primaryBlockList.postValue(ArrayList())
                AppLogger.Logger.e("HSBlockListViewModel", "onUpdateError message=$message")
            }

        })
    }

    /**
     * Filled the same way as primaryBlockList, but from the secondary load.
     */
    val secondaryBlockList = MutableLiveData<List<BlockSort>>()

    private fun requestSecondaryQuotes(list: List<BlockSort>) {
        val minStocks = mutableListOf<SimpleStock>()
        for (blockSort in list) {
            val stock = SimpleStock(Utils.getExchangeIdBy(blockSort.marketId), blockSort.marketId, blockSort.code)
            minStocks.add(stock)
        }
        val fields = QuoteFieldUtils.defaultFields()
        val sort = SortParams(null, false, 0, list.size)
        ApiResponsibility.requestSymbolRanking(fields, minStocks, sort, object :Updatable<Quotation> {
            override fun onUpdateDataList(quotes: List<Quotation>?, total: Int, msg: String?) {
                if (quotes == null || quotes.isEmpty()) {
                    secondaryBlockList.postValue(ArrayList())
                    return
                }
                // Unlike the primary path, this one returns early on an empty quote result and
                // writes no log of the quotes.
                for (q in quotes) {
                    for (blockSort in list) {
                        //修改
                        if (q.marketId == blockSort.marketId && q.code == blockSort.code) {
                            blockSort.limitUpStateShow = q.limitUpStateShow
                        }
                    }
                }
                //刷新数据
                secondaryBlockList.postValue(list)
            }

            override fun onUpdateEmptyList(message: String?) {
                secondaryBlockList.postValue(ArrayList())
                AppLogger.Logger.e("HSBlockListViewModel", "onUpdateEmptyList message=$message")
            }

            override fun onUpdateError(code: Int, message: String?) {
                secondaryBlockList.postValue(ArrayList())
                AppLogger.Logger.e("HSBlockListViewModel", "onUpdateError message=$message")
            }

        })
    }

    fun loadPrimaryBlockList(blockType: Int, pageSize: Int, sort: SortParams) {
        // Clears the sort field on the caller's own SortParams object, so that instance keeps a
        // null field wherever it is used afterwards.
        sort.sortField = null
        ApiResponsibility.requestBlockSortList(blockType, 0, pageSize, sort, object :Updatable<BlockSort> {
            override fun onUpdateDataList(list: List<BlockSort>?, total: Int, msg: String?) {
                if (list == null || list.isEmpty()) {
                    primaryBlockList.postValue(ArrayList())
                    return
                }
                //拉取涨停信息
                requestPrimaryQuotes(list)
            }

            override fun onUpdateEmptyList(message: String?) {
                primaryBlockList.postValue(ArrayList())
                AppLogger.Logger.e("HSBlockListViewModel", "onUpdateEmptyList message=$message")
            }

            override fun onUpdateError(code: Int, message: String?) {
                primaryBlockList.postValue(ArrayList())
                AppLogger.Logger.e("HSBlockListViewModel", "onUpdateError message=$message")
            }
        })
    }

    fun loadSecondaryBlockList(blockType: Int, pageSize: Int, sort: SortParams) {
        // Makes the same change to the caller's sort object as the primary load does.
        sort.sortField = null
        ApiResponsibility.requestBlockSortList(blockType, 0, pageSize, sort, object :Updatable<BlockSort> {
            override fun onUpdateDataList(list: List<BlockSort>?, total: Int, msg: String?) {
                if (list == null || list.isEmpty()) {
                    secondaryBlockList.postValue(ArrayList())
                    return
                }
                //拉取涨停信息
                requestSecondaryQuotes(list)
            }

            override fun onUpdateEmptyList(message: String?) {
                secondaryBlockList.postValue(ArrayList())
                AppLogger.Logger.e("HSBlockListViewModel", "onUpdateEmptyList message=$message")
            }

            override fun onUpdateError(code: Int, message: String?) {
                secondaryBlockList.postValue(ArrayList())
                AppLogger.Logger.e("HSBlockListViewModel", "onUpdateError message=$message")
            }
        })
    }
}
