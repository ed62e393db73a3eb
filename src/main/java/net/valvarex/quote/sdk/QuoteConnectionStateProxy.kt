/*
 * Forwards each connection status to the base proxy first, then drives the client: GOTO_CONNECT
 * binds to its wsUrl, OPEN registers this proxy on the connection, and VALID_PERMISSION pops the
 * request stack before subscribing pushes.
 */
package net.valvarex.quote.sdk

class QuoteConnectionStateProxy(
    private val connectionStateListener: OnConnectionStateListener,
    private val client: QuoteClient
) :
    ConnectionStateProxy(connectionStateListener) {

    override fun onConnectionBinder(status: ConnectionStatus, reason: String) {
        super.onConnectionBinder(status, reason)

        if (status == ConnectionStatus.GOTO_CONNECT) {
            client.bindResponsibilities(client.wsUrl)
        }

        if (status == ConnectionStatus.OPEN) {
            this.client.connectionClientImpl?.setOnConnectionStateListener(this)
        }

        if (status == ConnectionStatus.VALID_PERMISSION) {
            RequestStackManager.pops()
            PushManager.subscribe()
        }
    }

}
