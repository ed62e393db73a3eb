/*
 * Represents a closed channel. It returns itself as both its send result and its poll result. It
 * builds the exceptions for failed sends and receives from the stored cause.
 */
package unnamed

import kotlinx.coroutines.internal.n
import kotlinx.coroutines.internal.y
import kotlinx.coroutines.k
import kotlinx.coroutines.m0

class ClosedChannel<E>(@JvmField var cause: Throwable?) : ConcurrentOp(), SendQueue<E> {

    override fun getResult(): ClosedChannel<E> = this
    override fun getPollResult(): ClosedChannel<E> = this
    /**
     * When cause is null, sends fail with MissingElementException and receives fail with
     * ChartStateException. A non-null cause is returned unchanged for both.
     */
    val sendException: Throwable get() = cause ?: MissingElementException("Channel was closed")

    override fun tryResumeSend(next: n.c?): y? {
        next?.d()
        return k.a
    }

    override fun completeSend(value: E) {}
    override fun execute() {}

    override fun tryResume(value: E, next: n.c?): y? {
        next?.d()
        return k.a
    }

    override fun toString(): String {
        return "Closed@${m0.b(this)}[$cause]"
    }

    fun getReceiveException(): Throwable = cause ?: ChartStateException("Channel was closed")
}
