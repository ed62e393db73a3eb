package unnamed

/**
 * The price-warning service of one user: warnings and their history, added and deleted. A call
 * that fails with a closed connection is sent again while retryCount is above 0.
 */
interface Sync {
    fun queryHistoryWarning(pageNum: Int, userToken: String?, callback: DataListCallback<DzWarnBean?>?, retryCount: Int)

    fun deleteWarnings(list: List<Long?>, callback: DataListCallback<String>?, retryCount: Int)

    fun addWarning(bean: DzWarnBean, callback: DataListCallback<String>?, retryCount: Int)

    fun queryWarning(pageNum: Int, userToken: String?, callback: DataListCallback<DzWarnBean?>?, retryCount: Int)
}
