/*
 * Volume-rate reply: the body is parsed through a VolumeRateParser, and dataList is then replaced
 * with the parser's VolumeRate list.
 */
package net.valvarex.quote.sdk.extra

import net.valvarex.quote.sdk.CloudIndexParser
import net.valvarex.quote.sdk.SimpleStock
import net.valvarex.quote.sdk.VolumeRateParser
import net.valvarex.quote.sdk.entity.VolumeRate

/**
 * 量比
 */
class DZVolumeRateIndexResp : DZCloudIndexResp<VolumeRate>() {

    /**
     * A new parser is built on each read of this property; parseBody reads it once per body, so
     * every parse starts from a fresh parser.
     */
    override val parser: CloudIndexParser<VolumeRate>
        get() = VolumeRateParser(SimpleStock(0, -1, "", null))

    override fun afterParsingBody(parser: CloudIndexParser<VolumeRate>) {
        dataList.clear()
        dataList.addAll(parser.getDataList())
    }
}
