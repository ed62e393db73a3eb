/*
 * Configures the client with no SaaS, no token checking and an empty heartbeat URL.
 */
package net.valvarex.quote.sdk

class DefaultClientWrapper : ClientWrapperAdapter() {

    override val isUsingSaaS: Boolean
        get() = false

    override val isUsingCheckingToken: Boolean
        get() = false

    override fun getHeartBeatUrl(): String {
        return ""
    }
}
