/*
 * Declares one accessor returning an optional ObservableTarget as content.
 */
package unnamed

interface ContentProvider {
    fun getContent(): ObservableTarget?
}
