/*
 * Resumes a suspended Boolean query with true on any data or empty response. On an error it
 * reissues the same market-info request as long as the shared counter allows.
 */
package unnamed

import com.cyvivio.app.main.market.quotation.QuoteRequestApi
import com.cyvivio.app.main.market.quotation.entity.MarketInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

class MarketInfoCallback(
    private val counter: Ref.IntRef,
    private val cont: Continuation<Boolean>,
    private val api: QuoteRequestApi,
    private val codes: IntArray,
) : DataCallback<MarketInfo> {
    override fun onUpdateDataList(data: List<MarketInfo>?, totalPage: Int, moreFlag: String?) = cont.resume(true)

    override fun onUpdateEmptyList(message: String?) = cont.resume(true)

    override fun onUpdateError(code: Int, msg: String?) {
        // With the counter at 2, the first two errors trigger retries and the third resumes false,
        // so the continuation is resumed only once.
        if (counter.element == 0) {
            // the caller reports 10086
            cont.resume(false)
            return
        }
        api.queryMarketInfosByIndex(codes, this)
        counter.element--
    }
}
