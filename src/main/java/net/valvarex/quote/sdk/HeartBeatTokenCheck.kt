/*
 * Heartbeat callback that logs each result and runs nextStep only when the client rates the code
 * VALID.
 */
package net.valvarex.quote.sdk

class HeartBeatTokenCheck(
    private val client: QuoteClient,
    private val nextStep: () -> Unit
) : Function2<Int, String?, Unit> {

    override fun invoke(code: Int, message: String?) {
        client.log("登录前检测token, ${code}, ${message}")
        if (client.getTokenTypeBy(code) == TokenStatus.VALID) {
            nextStep()
        }
    }
}
