/*
 * Configures the client for SaaS with token checking, sending heartbeats to the given url.
 */
package net.valvarex.quote.sdk

class UrlClientWrapper(private val url: String) : ClientWrapperAdapter() {

    override val isUsingSaaS: Boolean
        get() = true

    override val isUsingCheckingToken: Boolean
        get() = true

    override fun getHeartBeatUrl(): String = url
}
