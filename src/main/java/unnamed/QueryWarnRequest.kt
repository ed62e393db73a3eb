package unnamed

import com.cyvivio.app.main.api.model.DZQueryWarnResp

/**
 * Queries the price warning set for one stock of one customer (operation QUERY); the body is
 * HistoryWarnRequest's.
 */
class QueryWarnRequest(url: String, reqId: String?, exchangeId: Int, code: String, customerId: Int) :
    HistoryWarnRequest(url, reqId, exchangeId, code, customerId) {
    override fun getRespClass(): String {
        return DZQueryWarnResp::class.java.name
    }

    override fun getSf(): Int {
        return ConditionOperation.QUERY.getCode()
    }
}
