/*
 * Zero marks success; REQUEST_EXCEPTION is a fixed negative code.
 */
package net.valvarex.quote.sdk.responsibility

/**
 * 请求结果码
 */
object DZErrorId {
    const val REQUEST_OK = 0
    const val REQUEST_EXCEPTION = -221216
}
