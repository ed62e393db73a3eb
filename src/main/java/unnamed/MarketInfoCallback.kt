package unnamed

import com.cyvivio.app.main.market.quotation.QuoteRequestApi
import com.cyvivio.app.main.market.quotation.entity.MarketInfo
import com.cyvivio.common.remote.entity.HttpStatus
import kotlin.jvm.internal.Ref

class MarketInfoCallback(
    private val counter: Ref.IntRef,
    private val viewModel: LoginViewModel,
    private val api: QuoteRequestApi,
    private val codes: IntArray,
) : DataCallback<MarketInfo> {
    override fun onUpdateError(code: Int, msg: String?) {
        if (counter.element == 0) {
            viewModel.getLoginStatus().postValue(HttpStatus(10086, ""))
            return
        }
        api.queryMarketInfosByIndex(codes, this)
        counter.element--
    }
}
