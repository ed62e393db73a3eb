/*
 * Plugin response base that collects parsed entries in a mutable dataList.
 */
package net.valvarex.quote.sdk.extra

abstract class PluginTResponse<E> : PluginResponse() {
    val dataList: MutableList<E> = mutableListOf()
}
