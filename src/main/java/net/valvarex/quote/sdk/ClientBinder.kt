/*
 * Receives a bridge, possibly null, through which requests reach the connection.
 */
package net.valvarex.quote.sdk

interface ClientBinder {
    fun bindClient(bridge: ClientBridgeListener?)
}
