/*
 * Plugin request for a sorted block listing: getReqType returns 1203, getIntReqId returns reqId,
 * and getBody copies the properties into the keys BlockID, Type, Desc, Level, StartPos and Count.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.DZJSONParamsWrapper

/**
 * Every property is var, and getBody reads their current values, so changes made before getBody
 * runs show up in the body; by default 20 rows from position 0 are asked for.
 */
class PluginBlockSortReq(
    var url: String,
    var reqId: Int = 0,
    var blockId: Int = 76,
    var sortType: Int = 201,
    var desc: Int = 1,
    var level: Int = 0,
    var begin: Int = 0,
    var count: Int = 20
) : PluginRequest(url) {

    override fun getReqType(): Int {
        return 1203
    }

    override fun getIntReqId(): Int {
        return reqId
    }

    override fun getBody(): DZJSONParamsWrapper {
        val wrapper = DZJSONParamsWrapper()
        wrapper.put("BlockID", blockId)
        wrapper.put("Type", sortType)
        wrapper.put("Desc", desc)
        wrapper.put("Level", level)
        wrapper.put("StartPos", begin)
        wrapper.put("Count", count)
        return wrapper
    }
}
