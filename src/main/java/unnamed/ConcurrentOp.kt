/*
 * Declares the resume, result and release hooks that subclasses of this abstract operation must
 * supply; release does nothing by default.
 */
package unnamed

import kotlinx.coroutines.internal.n
import kotlinx.coroutines.internal.y

abstract class ConcurrentOp : n() {
    abstract fun completeResume()

    abstract fun result(): Any?

    abstract fun tryResume(otherOp: n.c?): y?

    open fun release() {}
}
