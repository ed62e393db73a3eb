/*
 * Retries the base channel's offer, falling back to buffering the element when the offer fails.
 * The loop ends only on a success signal or a closed-channel result, and any other offer result
 * raises an error.
 */
package unnamed

open class OfferingChannel<T>(
    onUndeliveredElement: ((T) -> Unit)?
) : BaseChannel<T>(onUndeliveredElement) {
    override fun offerElement(element: T): Any {
        while (true) {
            val result = super.offerElement(element)
            when {
                result === ChannelSignals.OFFER_SUCCESS_SIGNAL -> return result
                result === ChannelSignals.OFFER_FAILED_SIGNAL -> {
                    // Try to buffer the element; any other result retries the offer
                    when (val bufferResult = bufferElement(element)) {
                        null -> return ChannelSignals.OFFER_SUCCESS_SIGNAL
                        is ClosedChannel<*> -> return bufferResult
                    }
                }
                result is ClosedChannel<*> -> return result
                else -> error("Invalid offerInternal result $result")
            }
        }
    }

    /**
     * Both flags are final and fixed at true, so subclasses cannot turn them off.
     */
    protected final override val isDropping: Boolean get() = true
    protected final override val isConflating: Boolean get() = true
}
