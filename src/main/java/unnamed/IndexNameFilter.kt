package unnamed

/**
 * 指定是否是匹配的指数名称。
 */
internal interface IndexNameFilter : Creator {
    /**
     * 是否是匹配的指数名称
     *
     * @param tag 当前的标记
     * @param indexName 当前的输入指数名称
     */
    fun matchesIndexName(tag: String?, indexName: String): Boolean
}
