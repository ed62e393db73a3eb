/*
 * Holds ETF screening criteria and turns them into the query layer's request parameters. Each call
 * to transferTo builds a new params object. It copies the five filter lists and packs the cost
 * bounds and asset-scale bounds into two separate low/high range objects.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.model.DZQueryETFReq

/**
 * Every list defaults to an empty list and every bound to 0.0; paging starts at 0 with 20 rows.
 */
class ETFParameter(val typeList: List<String>? = arrayListOf(),
                   val publisherList: List<String>? = arrayListOf(),
                   val assetClassList: List<String>? = arrayListOf(),
                   val investAreaList: List<String>? = arrayListOf(),
                   val investDirectionList: List<String>? = arrayListOf(),
                   val costThanStart: Double = 0.0,
                   val costThanEnd: Double = 0.0,
                   val assetScaleStart: Double = 0.0,
                   val assetScaleEnd: Double = 0.0,
                   val sortField: String = "",
                   val begin: Int = 0,
                   val count: Int = 20,
                   val desc: Int = 0) {

    fun transferTo(): DZQueryETFReq.DZETFParams {
        // Sort field, start offset, row count and sort direction go through the constructor; the
        // lists and ranges are set on the object afterwards.
        val params = DZQueryETFReq.DZETFParams(sortField, begin, count, desc)
        params.types = typeList
        params.publishers = publisherList
        params.assetTypes = assetClassList
        params.investAreas = investAreaList
        params.investDirections = investDirectionList

        // For example, costThanStart 0.1 and costThanEnd 0.5 give f_regular_pay a low of 0.1 and a
        // high of 0.5.
        val costRange = DZQueryETFReq.DZETFLowHighParams()
        costRange.low = costThanStart
        costRange.high = costThanEnd
        params.f_regular_pay = costRange

        val assetRange = DZQueryETFReq.DZETFLowHighParams()
        assetRange.low = assetScaleStart
        assetRange.high = assetScaleEnd
        params.f_asset_size = assetRange

        return params
    }

}
