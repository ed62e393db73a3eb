package unnamed

import com.cyvivio.app.main.api.model.DZQueryWarnResp
import dz.app.quote.DZJSONParamsWrapper

/**
 * Queries the price warning set for one stock of one customer (operation QUERY); the body has the
 * same fields as HistoryWarnRequest's.
 */
class QueryWarnRequest(
    url: String,
    reqId: String?,
    private val exchangeId: Int,
    private val code: String,
    private val customerId: Int
) : ConditionRequest(url, reqId) {
    override fun getRespClass(): String {
        return DZQueryWarnResp::class.java.name
    }

    override fun getSf(): Int {
        return ConditionOperation.QUERY.getCode()
    }

    override fun getBody(): DZJSONParamsWrapper {
        return DZJSONParamsWrapper().apply {
            put("customer_id", customerId)
            put("exchange_id", exchangeId)
            put("code", code)
        }
    }
}
