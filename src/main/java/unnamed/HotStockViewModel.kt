/*
 * Fetches the hot-stock list and publishes it to observers as a LiveData list of HotStockExt
 * copies. requestHotStocks starts the request, and each of the three callback outcomes posts a new
 * list, so observers receive a value even when the request fails or returns nothing.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cyvivio.app.main.api.ApiResponsibility
import com.cyvivio.app.main.optional.entity.HotStockExt
import net.valvarex.quote.sdk.Updatable
import net.valvarex.quote.sdk.entity.HotStock

class HotStockViewModel: ViewModel(){
    private val tag = "HotStockMerchViewModel"

    var hotStocks = MutableLiveData<List<HotStockExt>>()
        private set

    fun requestHotStocks() {
        ApiResponsibility.requestHotStockList(9, object : Updatable<HotStock> {
            override fun onUpdateDataList(list: List<HotStock>?, code: Int, message: String?) {
                // postValue may be called from any thread, so the result is delivered whichever
                // thread invokes the callback; a null list yields an empty result rather than
                // null.
                hotStocks.postValue(arrayListOf<HotStockExt>().also { res ->
                    list?.forEach {
                        res.add(HotStockExt(name = it.name, code = it.code, marketId = it.marketId, remark = it.remark, traditionalName = it.traditionalName))
                    }
                })
            }

            override fun onUpdateEmptyList(message: String?) {
                // Empty and error outcomes post an empty list so observers clear stale items
                // instead of keeping the previous list.
                hotStocks.postValue(arrayListOf<HotStockExt>())
                Logger.e(tag, "onUpdateEmptyList message=$message")
            }

            override fun onUpdateError(code: Int, message: String?) {
                hotStocks.postValue(arrayListOf<HotStockExt>())
                Logger.e(tag, "onUpdateError message=$message")
            }
        })
    }
}
