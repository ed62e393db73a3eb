/*
 * Builds a request of type 1276 whose JSON body carries a date, a subject type, and the paging and
 * sort settings taken from PluginSortParams.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.DZJSONParamsWrapper
import net.valvarex.quote.sdk.PluginSortParams
import net.valvarex.quote.sdk.SubjectType

class PluginBullishStockSubjectReq(
    url: String,
    private var reqId: Int,
    private var date: Long,
    private var subjectType: SubjectType = SubjectType.All,
    private var pluginSortParams: PluginSortParams
) : PluginRequest(url) {

    override fun getIntReqId(): Int = reqId

    override fun getReqType(): Int = 1276

    override fun getBody(): DZJSONParamsWrapper {
        val dzp = DZJSONParamsWrapper()
        dzp.put("Date", date)
        // Sends the type value of SubjectType.All unless the caller passes another subject type.
        dzp.put("Type", subjectType.type)
        dzp.put("SortType", this.pluginSortParams.sortType)
        dzp.put("StartPos", this.pluginSortParams.begin)
        dzp.put("Count", this.pluginSortParams.count)
        // Desc is sent as 1 or 0 rather than as a boolean.
        dzp.put("Desc", if (this.pluginSortParams.desc) 1 else 0)
        return dzp
    }

}
