/*
 * Turns a server time lookup into one callback value: the first returned item, or the client's
 * current serverTime when the list is empty or the lookup fails.
 */
package net.valvarex.quote.sdk

class ServerTimeUpdatable(
    private val result: Callback<String>?,
    private val client: QuoteClient
) : Updatable<String> {
    override fun onUpdateDataList(data: List<String>, code: Int, msg: String?) {
        if (data == null || data.isEmpty()) {
            result?.callback(client.serverTime, code, msg)
        } else {
            result?.callback(data[0], code, msg)
        }
    }

    override fun onUpdateError(errorCode: Int, errorMessage: String?) {
        result?.callback(client.serverTime, errorCode, errorMessage)
    }

    override fun onUpdateEmptyList(message: String?) {
        result?.callback(client.serverTime, 221216, message)
    }
}
