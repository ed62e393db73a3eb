/*
 * Receives a typed, named list of index results.
 */
package unnamed

interface BlockListCallback {
    fun onBlockListResult(type: Int, name: String, items: List<IndexResultItem>)
}
