/*
 * Sends the same body as LimitUpQueueReq, but to service 21, puts the condition under
 * lim_up_pp_cond instead of lim_up_n_cond, and parses with LimitUpQueueNPoolsResp.
 */
package com.cyvivio.app.main.api.model

open class LimitUpQueueNPoolsReq(url: String? = "", reqId: String? = "",
                            tradeDay: String? = null,
                            limitUpCondition: String, sortParams: SortParams,
                            type: String? = null ,
                            blockNames: List<String>? = null):
        LimitUpQueueReq(url, reqId, tradeDay, limitUpCondition, sortParams, type, blockNames) {

    override fun getSf(): Int {
        return 21
    }

    /**
     * The parent's getBody calls this method, so overriding it is enough to rename the key.
     */
    override fun getConditionKey(): String {
        return "lim_up_pp_cond"
    }

    override fun getRespClass(): String {
        return LimitUpQueueNPoolsResp::class.java.name
    }
}
