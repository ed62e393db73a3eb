/*
 * Default settings for subclasses: empty heartbeat url, token checking and SaaS on, interval 3000
 * and delay 5000 (1000L times 3 and 5).
 */
package net.valvarex.quote.sdk

abstract class ClientWrapperAdapter : ClientWrapper {

    override fun getHeartBeatUrl(): String {
        return ""
    }

    override val isUsingCheckingToken: Boolean
        get() = true

    override fun getIntervalTime(): Long {
        return 1000L * 3
    }

    override fun getDelayTime(): Long {
        return 1000L * 5
    }

    override val isUsingSaaS: Boolean
        get() = true
}
