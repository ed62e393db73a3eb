/*
 * Builds a request that deletes the given record IDs for one customer. It reports the
 * DELETE_HISTORY operation code, names DZWarnCommonResp as the response class, and sends
 * customer_id and rec_ids in a JSON body.
 */
package unnamed

import com.cyvivio.app.main.api.model.DZWarnCommonResp
import dz.app.quote.DZJSONParamsWrapper

class DeleteRecHistoryRequest(
    url: String,
    reqId: String?,
    private val recIds: List<Long>,
    private val customerId: Int
) : ConditionRequest(url, reqId) {
    override fun getSf(): Int {
        return ConditionRequest.ConditionOperation.DELETE_HISTORY.getCode()
    }

    override fun getRespClass(): String {
        return DZWarnCommonResp::class.java.name
    }

    override fun getBody(): DZJSONParamsWrapper {
        val wrapper = DZJSONParamsWrapper()
        wrapper.put("customer_id", customerId)
        wrapper.put("rec_ids", recIds)
        return wrapper
    }
}
