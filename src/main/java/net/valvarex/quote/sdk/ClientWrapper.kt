/*
 * Supplies connection settings: heartbeat url, token checking, interval and delay times, and SaaS
 * mode.
 */
package net.valvarex.quote.sdk

interface ClientWrapper {
    fun getHeartBeatUrl(): String
    val isUsingCheckingToken: Boolean
    fun getIntervalTime(): Long
    fun getDelayTime(): Long
    val isUsingSaaS: Boolean
}
