/*
 * Adds a caller-chosen response class path to each of DZIndexReq's four constructors and passes
 * everything else straight through. Each constructor first runs the matching DZIndexReq
 * constructor, so the body is built exactly as it is there. It then calls setNewRespClassPath,
 * which ignores a null path and otherwise overwrites className.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.DZRequest
import dz.app.quote.model.DZQuoteDataSortReq

open class DZSortServiceReq : DZIndexReq {

    constructor(
        url: String,
        reqId: String?,
        fields: MutableList<String>?,
        sortParams: DZQuoteDataSortReq.DZSortParams?,
        markets: IntArray?,
        respClassPath: String?
    ) : super(url, reqId, fields, sortParams, markets) {
        setNewRespClassPath(respClassPath)
    }

    constructor(
        url: String,
        reqId: String?,
        fields: MutableList<String>?,
        sortParams: DZQuoteDataSortReq.DZSortParams?,
        blocks: Array<String>,
        respClassPath: String?
    ) : super(url, reqId, fields, sortParams, blocks) {
        setNewRespClassPath(respClassPath)
    }

    /**
     * Stock-list variant: it uses the default sort, and the stocks go out as symbols.
     */
    constructor(
        url: String,
        reqId: String?,
        fields: MutableList<String>?,
        stockParams: List<DZRequest.DZStockParams>,
        respClassPath: String?
    ) : super(url, reqId, fields, stockParams) {
        setNewRespClassPath(respClassPath)
    }

    /**
     * Full variant: when isIndex is true, the stocks are sent under indexs instead of symbols, and
     * sortParams is passed on unchanged, even when null.
     */
    constructor(
        url: String,
        reqId: String?,
        fields: MutableList<String>?,
        stockParams: List<DZRequest.DZStockParams>?,
        sortParams: DZQuoteDataSortReq.DZSortParams?,
        isIndex: Boolean,
        respClassPath: String?
    ) : super(url, reqId, fields, stockParams, sortParams, isIndex) {
        setNewRespClassPath(respClassPath)
    }
}
