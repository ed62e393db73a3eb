package com.cyvivio.app.base

/**
 * 列表事件回调
 */
interface ListEventListener {
    /**
     * 排序事件
     */
    fun onSort(desc: Boolean, sortValue: String, sortType: Int)

    /**
     * 刷新事件
     */
    fun onListRefresh()

    /**
     * 加载更多
     */
    fun onMore(begin: Int)
}
