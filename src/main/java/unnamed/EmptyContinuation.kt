/*
 * Provides one continuation with an empty coroutine context whose resumeWith discards every
 * result, for places that need a Continuation but never act on resumption.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Used as a continuation stub.
 */
internal object EmptyContinuation : Continuation<Any?> {
    private val EMPTY_COROUTINE_CONTEXT: CoroutineContext = EmptyCoroutineContext

    override val context: CoroutineContext
        get() = EMPTY_COROUTINE_CONTEXT

    override fun resumeWith(result: Result<Any?>) {
        // nothing
    }
}
