package net.valvarex.quote.sdk

import unnamed.DataListCallback

/**
 * 更新数据.
 */
interface Updatable<T> : DataListCallback<T> {
    // The three outcomes (onUpdateDataList, onUpdateEmptyList, onUpdateError) are DataListCallback's
    // (Java): implementers take the list and message nullable or not, as List or MutableList.

    /**
     * Whether the receiver still wants results (a closed page does not).
     */
    val isAvailable: Boolean
        get() = true

    /**
     * A result list: an empty one is reported as empty, others as data with code 0.
     */
    fun onUpdate(list: List<T>?) {
        if (list.isNullOrEmpty()) onUpdateEmptyList("") else onUpdateDataList(list, 0, "")
    }

    fun onError(code: Int, message: String?) {
        onUpdateError(code, message)
    }
}
