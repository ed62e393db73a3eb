/*
 * Declares, for a contravariant item type E, a takeItem value plus completeSend and tryResumeSend.
 */
package unnamed

import kotlinx.coroutines.internal.n
import kotlinx.coroutines.internal.y

internal interface SendQueue<in E> {
    val takeItem: Any

    fun completeSend(closedItem: E)

    fun tryResumeSend(item: E, same: n.c?): y?
}
