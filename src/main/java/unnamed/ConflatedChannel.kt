/*
 * Keeps at most one pending element in a single slot, guarded by one lock, so a new element either
 * goes straight to a waiting receiver or overwrites whatever is buffered. offerInternal first
 * checks for closure, then, only while the slot is empty, takes queued receivers until one accepts
 * the element. Otherwise enqueueReceiveInternal replaces the slot and hands the displaced element
 * to onUndeliveredElement. pollInternal and receiveInternal take the same lock, so their changes
 * to the slot and to receiver registration never overlap with a send.
 */
package unnamed

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 只保留最新一个元素的通道：新元素会覆盖缓冲中尚未被取走的旧元素。
 */
open class ConflatedChannel<E>(
    onUndeliveredElement: ((E) -> Unit)?
) : AbstractChannel<E>(onUndeliveredElement) {

    private val lock = ReentrantLock()

    /**
     * EMPTY_SIGNAL marks the slot as empty; any other value, including null, counts as a buffered
     * element.
     */
    private var value: Any? = ChannelSignals.EMPTY_SIGNAL

    final override val isEmptyImpl: Boolean
        get() = !(value !== ChannelSignals.EMPTY_SIGNAL)

    /**
     * Reports never full because offerInternal overwrites the slot instead of refusing the
     * element.
     */
    final override val isFullImpl: Boolean
        get() = false

    override fun offerInternal(element: E): Any {
        val receive: ReceiveOrClosed<E> = lock.withLock {
            closedForSend()?.let { return it }
            // 缓冲为空时优先直接交给等待中的接收者
            if (value === ChannelSignals.EMPTY_SIGNAL) {
                while (true) {
                    // A receiver whose tryResumeSend returns null is skipped and the next one is
                    // taken; when none are left, the loop breaks and the element is buffered.
                    val candidate = takeFirstReceiveOrPeekClosed() ?: break
                    if (candidate is ClosedChannel<*>)
                        return candidate
                    val closedToken = candidate.tryResumeSend(element, null) ?: continue
                    if (kotlinx.coroutines.l0.a() && closedToken !== kotlinx.coroutines.k.a) {
                        throw AssertionError()
                    }
                    return@withLock candidate
                }
            }
            // A non-null result from the undelivered-element handler is thrown, but only after the
            // new element has already been stored.
            enqueueReceiveInternal(element)?.let { throw it }
            return ChannelSignals.OFFER_SUCCESS_SIGNAL
        }
        // Completion runs after the lock is released, and the offer's result is whatever takeItem
        // returns.
        receive.completeSend(element)
        return receive.takeItem()
    }

    override fun receiveInternal(receive: Receive<in E>): Boolean =
        lock.withLock { super.receiveInternal(receive) }

    // 用新元素替换缓冲中的旧元素，旧元素交给 onUndeliveredElement 处理
    @Suppress("UNCHECKED_CAST")
    private fun enqueueReceiveInternal(element: E): kotlinx.coroutines.internal.g0? {
        val old = value
        var result: kotlinx.coroutines.internal.g0? = null
        if (old !== ChannelSignals.EMPTY_SIGNAL) {
            onUndeliveredElement?.let {
                result = kotlinx.coroutines.internal.t.d(it, old as E, null, 2, null)
            }
        }
        value = element
        return result
    }

    override val bufferDebugString: String
        get() = "(value=$value)"

    override fun pollInternal(): Any? {
        lock.withLock {
            // An empty slot yields the closed token if sending is closed, else POLL_FAILED; a
            // stored element can still be polled after close.
            if (value === ChannelSignals.EMPTY_SIGNAL) return closedForSend() ?: ChannelSignals.POLL_FAILED
            val old = value
            value = ChannelSignals.EMPTY_SIGNAL
            return old
        }
    }
}
