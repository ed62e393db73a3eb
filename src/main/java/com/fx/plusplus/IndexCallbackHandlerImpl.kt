/*
 * An open base handler whose three overloads all return true without writing any output.
 * Subclasses override the ones they need and use two helpers. createOutputJson wraps a type tag
 * and a value in a JSON object.
 */
package com.fx.plusplus

import org.json.JSONObject

open class IndexCallbackHandlerImpl:IndexCallbackHandler {


    protected fun createOutputJson(
        protoType: String,
        unifyValue: Any
    ): JSONObject {
        val json = JSONObject()
        json.put("proto_type",protoType)
        json.put("unify_value", unifyValue)
        return json
    }


    /**
     * Fills the receiver in place with the string's characters and type code 10, then returns that
     * same receiver so calls can be chained.
     */
    protected fun FXValue.toComposite(out: String): FXValue {
        val value = out.toCharArray()
        this.vt = 10
        this.long_char = value
        this.long_char_size = value.size
        return this
    }

    override fun <T> handleIndexCallback(indexName: String?,out: MutableList<FXTimeValue>, funId: Int, jsonParams: JSONObject, klineDataProvider: KlineDataProvider?):Boolean  = true

    override fun <T> handleIndexCallback(indexName: String?, out: FXValue, funId: Int, jsonParams: JSONObject): Boolean = true

    override fun <T> handleIndexCallback(indexName: String?, funcName: String, jsonParams: JSONObject, out: FXValue, klineList: List<T>): Boolean = true

}
