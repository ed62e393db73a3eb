/*
 * Forwards every connection callback to an optional listener. For open, error and close, it first
 * passes on the raw event and then calls onConnectionBinder with a fixed status and reason. As a
 * result, the listener receives two calls for each of those events. A subclass can override
 * onConnectionBinder to see all three status changes in one place. With a null listener, every
 * forward does nothing, but subclass overrides still run.
 */
package net.valvarex.quote.sdk

open class NewStateCallbackAdapter @JvmOverloads constructor(val listener: OnConnectionStateListener? = null) : OnConnectionStateListener {

  override fun onOpen(address: String?) {
    listener?.onOpen(address)
    // onConnectionBinder is virtual, so a subclass override runs here instead of only forwarding
    // to the listener.
    onConnectionBinder(ConnectionStatus.OPEN, "connection is open")
  }

  override fun onError(reason: String?, e: Exception?) {
    listener?.onError(reason, e)
    onConnectionBinder(ConnectionStatus.ERROR, "connection is error")
  }

  override fun onClose(address: String?, code: Int, message: String?) {
    listener?.onClose(address, code, message)
    onConnectionBinder(ConnectionStatus.CLOSE, "connection is close")
  }

  override fun onConnectionBinder(status: ConnectionStatus, reason: String) {
    listener?.onConnectionBinder(status, reason)
  }

  override fun onMessageReceived(msg: String?) {
    listener?.onMessageReceived(msg)
  }

  override fun onMessageSent(req: String?, isSuccess: Boolean) {
    listener?.onMessageSent(req, isSuccess)
  }

  override fun onInvalidToken(type: TokenStatus, token: String, message: String?) {
    listener?.onInvalidToken(type, token, message)
  }

  override fun onPermissionResult(address: String?, code: Int, message: String?) {
    listener?.onPermissionResult(address, code, message)
  }

  override fun onResultError(reason: String?, code: Int, message: String?) {
    listener?.onResultError(reason, code, message)
  }
}
