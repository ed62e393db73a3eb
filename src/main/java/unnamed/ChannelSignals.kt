/*
 * Builds four shared signal values once, each from its own label, and exposes them as static Java
 * fields.
 */
package unnamed

import kotlinx.coroutines.internal.y

object ChannelSignals {

    @JvmField
    val EMPTY_SIGNAL = y("EMPTY")

    @JvmField
    val OFFER_SUCCESS_SIGNAL = y("OFFER_SUCCESS")

    @JvmField
    val OFFER_FAILED_SIGNAL = y("OFFER_FAILED")

    @JvmField
    val POLL_FAILED_SIGNAL = y("POLL_FAILED")
}
