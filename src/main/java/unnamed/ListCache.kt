/*
 * Contract for a replaceable list cache that is searchable by string tag.
 */
package unnamed

interface ListCache<T> {
    fun clear()
    fun setAll(list: List<T>)
    fun find(tag: String): T?
    val all: List<T>?
}
