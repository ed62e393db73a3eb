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
}
