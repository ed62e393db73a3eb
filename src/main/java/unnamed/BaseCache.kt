package unnamed

import android.content.Context

/**
 * A list kept in a cache file per user: [readCache] fills [dataList] from the file named after
 * the user, [writeCache] stores it.
 */
abstract class BaseCache<T> {
    protected val dataList: MutableList<T> = ArrayList()

    abstract fun readCache(context: Context, fileNameOnly: String)

    abstract fun writeCache(context: Context, fileNameOnly: String)

    /** Reads the cache file of [fileNameOnly] (the user). */
    fun loadCache(context: Context, fileNameOnly: String) = readCache(context, fileNameOnly)

    fun getData(): List<T> = dataList
}
