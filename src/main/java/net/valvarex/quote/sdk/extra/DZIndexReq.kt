/*
 * Builds a snapshot or sort request aimed at whole markets, named blocks, index codes or single
 * stocks, and serialises it in getBody. The secondary constructors delegate to the primary one,
 * which copies the field list and sort settings, and then choose the target by filling mMarkets or
 * mBlocks. getBody first rewrites each entry of mFields in place through SortToSnapshotAdapter. It
 * then emits the fields, the sort window and one target key, checked in the order markets, blocks,
 * indexs, symbols. setNewRespClass and setNewRespClassPath overwrite the inherited className with
 * a non-null class name.
 */
package net.valvarex.quote.sdk.extra

import android.os.Build
import android.util.Log

import dz.app.quote.DZJSONParamsWrapper
import dz.app.quote.DZRequest
import dz.app.quote.model.DZQuoteDataSortReq

import net.valvarex.quote.sdk.SortToSnapshotAdapter

import org.json.JSONArray
import org.json.JSONObject

open class DZIndexReq : DZRequest {

    /**
     * Market ids; when they are non-empty they win over every other target in getBody.
     */
    @JvmField
    var mMarkets: IntArray? = null
    /**
     * Block codes; these are sent only when mMarkets is null or empty.
     */
    @JvmField
    var mBlocks: Array<String>? = null
    /**
     * Requested field names. getBody rewrites them in place, so after the first call the list
     * holds the converted names.
     */
    @JvmField
    val mFields: MutableList<String> = ArrayList()
    @JvmField
    var mStockParams: List<DZRequest.DZStockParams>? = null
    @JvmField
    var mSortParams: DZQuoteDataSortReq.DZSortParams? = null
    /**
     * Used only when no market or block target is set: true sends the stock list as indexs, false
     * sends it as symbols.
     */
    @JvmField
    var isIndex = false
    @JvmField
    var isMarket = false

    /**
     * Market-wide request. A null sortParams falls back to getDefaultSortParams, and no stocks are
     * set.
     */
    constructor(url: String, reqId: String?, fields: MutableList<String>?, sortParams: DZQuoteDataSortReq.DZSortParams?, markets: IntArray?) : this(
        url, reqId, fields, null, sortParams ?: getDefaultSortParams(), false
    ) {
        mMarkets = markets
        mBlocks = null
        isMarket = true
    }

    /**
     * Block request. mMarkets is nulled so that getBody takes the blocks branch.
     */
    constructor(url: String, reqId: String?, fields: MutableList<String>?, sortParams: DZQuoteDataSortReq.DZSortParams?, blocks: Array<String>) : this(
        url, reqId, fields, null, sortParams ?: getDefaultSortParams(), false
    ) {
        mBlocks = blocks
        mMarkets = null
        isMarket = false
    }

    /**
     * Stock-list request with the default sort. Markets and blocks stay null, so getBody sends the
     * stocks as symbols.
     */
    constructor(url: String, reqId: String?, fields: MutableList<String>?, stockParams: List<DZRequest.DZStockParams>) : this(
        url, reqId, fields, stockParams, getDefaultSortParams(), false
    )

    /**
     * The fields list is copied, so later changes to the caller's list do not reach the request; a
     * null list leaves mFields empty.
     */
    constructor(
        url: String,
        reqId: String?,
        fields: MutableList<String>?,
        stockParams: List<DZRequest.DZStockParams>?,
        sortParams: DZQuoteDataSortReq.DZSortParams?,
        isIndex: Boolean
    ) : super(url, reqId) {
        isMarket = true
        mFields.clear()
        this.isIndex = isIndex
        if (fields != null) {
            mFields.addAll(fields)
        }
        mStockParams = stockParams
        mSortParams = sortParams
    }

    fun setNewRespClass(responseClass: Class<*>?) {
        if (responseClass != null) setNewRespClassPath(responseClass.name)
    }

    fun setNewRespClassPath(classPath: String?) {
        if (classPath != null) className = classPath
    }

    override fun getMf(): Int = 104
    override fun getSf(): Int = 1

    override fun getRespClass(): String = DZIndexResp::class.java.name

    /**
     * Maps each stock to an object holding eid (its market_id) and c (its code). Null or empty
     * input gives an empty array, which is still sent under symbols or indexs.
     */
    private fun createNewSymbols(list: List<DZRequest.DZStockParams>?): JSONArray {
        return if(list.isNullOrEmpty()) JSONArray() else JSONArray().apply {
            list.forEach { stock ->
                put(JSONObject().apply {
                    put("eid", stock.market_id)
                    put("c", stock.code)
                })
            }
        }
    }

    override fun getBody(): DZJSONParamsWrapper {
        try {
            // List.replaceAll needs API level N (24), so older devices go through convertFields
            // instead. A failure is only logged, and the body is still built from whatever mFields
            // holds at that point.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mFields.replaceAll { oldField -> SortToSnapshotAdapter.convertFieldString(oldField) }
            } else {
                SortToSnapshotAdapter.convertFields(mFields)
            }
        } catch (e: Exception) {
            Log.e("Index", "转换field异常，原因是：$e")
        }
        val wrapper = DZJSONParamsWrapper()
        val fields = createFields(mFields)
        val stockParams = createNewSymbols(mStockParams)
        wrapper.put("fields", fields)
        // With sort params, sort_field (converted the same way as the fields) and desc are sent
        // only when sortField is non-null, and desc is true only for the value 1; begin and count
        // are always sent. Without sort params, 20 rows from position 0 are requested.
        if (mSortParams != null) {
            mSortParams?.apply {
                sortField?.let {
                    wrapper.put("sort_field", SortToSnapshotAdapter.convertFieldString(it))
                    wrapper.put("desc", desc == 1)
                }
                wrapper.put("begin", begin)
                wrapper.put("count", count)
            }
        } else {
            wrapper.put("begin", 0)
            wrapper.put("count", 20)
        }
        // Only one target goes out. For example, with markets [1, 2] and blocks also set, the body
        // holds markets and no blocks.
        if (mMarkets?.isNotEmpty() == true) {
            val jsonArray = JSONArray()
            mMarkets?.forEach { jsonArray.put(it) }
            wrapper.put("markets", jsonArray)
        } else if (!mBlocks.isNullOrEmpty()) {
            val jsonArray = JSONArray()
            mBlocks?.forEach { jsonArray.put(it) }
            wrapper.put("blocks", jsonArray)
        } else if (isIndex) {
            wrapper.put("indexs", stockParams)
        } else {
            wrapper.put("symbols", stockParams)
        }
        return wrapper
    }

    companion object {
        /**
         * Each call creates a new object, so a caller can change it without affecting other
         * requests.
         */
        fun getDefaultSortParams(): DZQuoteDataSortReq.DZSortParams {
            return DZQuoteDataSortReq.DZSortParams("price_rise_rate", 0, 1000, 1)
        }
    }

}
