/*
 * Open subclass that passes an optional OnConnectionStateListener straight to
 * NewStateCallbackAdapter.
 */
package net.valvarex.quote.sdk

open class ConnectionStateProxy(listener: OnConnectionStateListener?) : NewStateCallbackAdapter(listener)
