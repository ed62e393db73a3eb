/*
 * Abstract send-queue node whose takeItem always returns the offer-success signal; subclasses
 * implement onClosed.
 */
package unnamed

public abstract class ChannelNode<E> : kotlinx.coroutines.internal.n(), SendQueue<E> {
    override fun takeItem(): kotlinx.coroutines.internal.y = ChannelSignals.OFFER_SUCCESS_SIGNAL

    abstract fun onClosed(closed: ClosedChannel<*>)
}
