/*
 * Builds a condition request that queries history warnings for one exchange, code and customer. It
 * sends the three constructor values as JSON fields and names DZHistoryWarnResp as the response
 * class.
 */
package unnamed

import com.cyvivio.app.main.api.model.DZHistoryWarnResp
import dz.app.quote.DZJSONParamsWrapper

open class HistoryWarnRequest(
    url: String,
    reqId: String?,
    private val exchangeId: Int,
    private val code: String,
    private val customerId: Int
) : ConditionRequest(url, reqId) {
    override fun getRespClass(): String {
        // Returns the class name as a string rather than the class object.
        return DZHistoryWarnResp::class.java.name
    }

    override fun getSf(): Int {
        return ConditionOperation.QUERY_HISTORY.getCode()
    }

    override fun getBody(): DZJSONParamsWrapper {
        return DZJSONParamsWrapper().apply {
            put("customer_id", customerId)
            put("exchange_id", exchangeId)
            put("code", code)
        }
    }

}
