/*
 * Delivers one result: data that may be null, a status code and a message.
 */
package net.valvarex.quote.sdk

interface Callback<T> {
    /**
     * 数据回调
     */
    fun callback(data: T?, code: Int, message: String?)
}
