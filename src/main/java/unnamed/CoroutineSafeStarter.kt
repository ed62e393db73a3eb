@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

/**
 * Creates the coroutine and resumes it through its dispatcher; a failure while starting is passed to [continuation].
 */
fun <R, T> startCoroutineSafely(
    block: suspend R.() -> T,
    receiver: R,
    continuation: Continuation<T>,
    onCompletion: ((Throwable?) -> Unit)? = null
) {
    try {
        // Created unintercepted, then intercepted, so the first resume runs on the continuation's
        // dispatcher.
        val coroutine = block.createCoroutineUnintercepted(receiver, continuation).intercepted()
        coroutine.resumeCancellableWith(Result.success(Unit), onCompletion)
    } catch (e: Throwable) {
        val result = Result.failure<T>(e)
        continuation.resumeWith(result)
    }
}

/**
 * Resumes [block] through its dispatcher; a failure while resuming is passed to [continuation].
 */
fun resumeSafely(block: Continuation<Unit>, continuation: Continuation<*>) {
    try {
        val coroutine = block.intercepted()
        coroutine.resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        val result = Result.failure<Nothing>(e)
        continuation.resumeWith(result)
    }
}
