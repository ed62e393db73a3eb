/*
 * Heartbeat callback that writes each code and message to the client log.
 */
package net.valvarex.quote.sdk

class HeartBeatLogger(private val client: QuoteClient) : Function2<Int, String?, Unit> {

    override fun invoke(code: Int, message: String?) {
        client.log("heart beat : $code, $message")
    }
}
