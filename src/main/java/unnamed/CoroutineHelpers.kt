/*
 * Two helpers run a suspend block straight on the calling thread, without a dispatcher.
 * startCoroutineUndispatched sends the outcome to its completion. invokeUninterceptedOrReturn
 * completes a ScopeCoroutine and returns its value, or COROUTINE_SUSPENDED when the work finishes
 * later. The file-level suppression lets both reach internal kotlinx.coroutines members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverStackTrace
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * 在当前线程中直接启动协程（不经过调度），执行期间切换为completion的线程上下文
 */
internal fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(
    receiver: R, completion: Continuation<T>
): Unit {
    val actualCompletion = probeCoroutineCreated(completion)
    val result: Any? = try {
        val context = completion.context
        // The completion's thread context elements apply only while the block runs synchronously;
        // finally restores the previous values even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (exception: Throwable) {
        actualCompletion.resumeWith(Result.failure(exception))
        return
    }
    // On COROUTINE_SUSPENDED the block resumes the completion itself later, so resuming here as
    // well would complete it twice.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(result as T))
    }
}

/**
 * 在当前线程中直接执行block，未挂起时返回结果，异常完成时抛出异常
 */
internal fun <T, R> ScopeCoroutine<T>.invokeUninterceptedOrReturn(
    receiver: R,
    block: suspend R.() -> T,
): Any? {
    initParentJob()
    val result: Any? = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (exception: Throwable) {
        // Wrapping the exception sends it through makeCompletingOnce like a normal result, so the
        // coroutine state records the failure.
        CompletedExceptionally(exception)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val state = makeCompletingOnce(result)
    // Children are still running, so the coroutine completes later and the caller has to suspend.
    if (state === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    if (state is CompletedExceptionally) {
        throw recoverStackTrace(state.cause, uCont)
    }
    return state.unboxState()
}
