package net.valvarex.quote.sdk

import unnamed.DataListCallback

/**
 * 更新数据.
 */
interface Updatable<T> : DataListCallback<T> {
    /**
     * The three callback outcomes come from DataListCallback as declared there, so implementers
     * may take the list (and message) as nullable or not.
     */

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
