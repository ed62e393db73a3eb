/*
 * Cloud-index request fixed to the volume_rate index. It sends the same body as DZCloudIndexReq
 * but names DZVolumeRateIndexResp as its reply class.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.DZRequest

class DZVolumeRateIndexReq  (
    url: String,
    reqId: String?,
    stock: DZRequest.DZStockParams,
    lastDay: Int,
    dayCount: Int
) : DZCloudIndexReq(url, reqId, stock, arrayOf(DZCloudIndexResp.VOLUME_RATE), lastDay, dayCount) {

    override fun getRespClass(): String {
        return DZVolumeRateIndexResp::class.java.name
    }

}
