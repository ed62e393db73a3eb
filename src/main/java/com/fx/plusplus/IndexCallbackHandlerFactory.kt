/*
 * Creates a callback handler for an indicator, chosen by numeric function ID or by function name,
 * and may return null.
 */
package com.fx.plusplus

interface IndexCallbackHandlerFactory {
    fun createCallbackHandler(indexName: String?, funId: Int, marketId: Int?, code: String?): IndexCallbackHandler?
    fun createCallbackHandler(indexName: String?, funcName: String?, marketId: Int?, code: String?): IndexCallbackHandler?
}
