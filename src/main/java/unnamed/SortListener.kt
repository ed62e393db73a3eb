package unnamed

/**
 * A sort chosen on a list header: descending or not, the sort name, and the sorted column.
 */
interface SortListener {
    fun onSort(desc: Boolean, sortValue: String, sortType: Int)
}
