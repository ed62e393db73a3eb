/*
 * Channel that passes its optional undelivered-element handler to BaseChannel and fixes q and r to
 * true.
 */
package unnamed

internal open class UndeliveredHandlerChannel<E>(
    onUndeliveredElement: ((E) -> Unit)?
) : BaseChannel<E>(onUndeliveredElement) {
    final override fun q(): Boolean = true
    final override fun r(): Boolean = true
}
