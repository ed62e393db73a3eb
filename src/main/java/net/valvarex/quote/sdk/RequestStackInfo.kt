/*
 * Holds a pending request and its listener to send later and then release.
 */
package net.valvarex.quote.sdk

import dz.app.quote.DZRequest
import dz.app.quote.DZResponseListener
import unnamed.Keyed

data class RequestStackInfo(
    var request: DZRequest? = null,
    var responseListener: DZResponseListener? = null
) : Runnable, Keyed {

    /**
     * Captured at construction, so getKey stays the same after run clears the request.
     */
    private val stackKey: String = request?.key ?: emptyKey()

    override fun getKey(): String = stackKey

    var releaseCallback: Callback<String>? = null

    private fun emptyKey(): String {
        return 0.toString()
    }

    /**
     * Sends only while both are set; once run clears them, calls do nothing.
     */
    fun requestBy(sendSync: (DZRequest, DZResponseListener) -> Unit) {
        if (request != null && responseListener != null) {
            sendSync(request!!, responseListener!!)
        }
    }

    override fun run() {
        request = null
        responseListener = null

        releaseCallback?.callback(key, 0, key)
    }
}
