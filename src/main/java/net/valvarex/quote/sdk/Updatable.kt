package net.valvarex.quote.sdk

import unnamed.DataListCallback

/**
 * 更新数据.
 */
interface Updatable<T> : DataListCallback<T> {
    /**
     * Redeclares all three callback outcomes so implementers see them together.
     */
    override fun onUpdateDataList(dataList: List<T>, code: Int, message: String?)

    override fun onUpdateError(code: Int, message: String?)

    override fun onUpdateEmptyList(message: String?)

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
