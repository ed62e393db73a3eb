/*
 * Extends DZStateCallback with status, token, permission and result-error callbacks;
 * NewStateCallbackAdapter forwards each one to an optional listener.
 */
package net.valvarex.quote.sdk

import dz.app.quote.network.DZStateCallback

interface OnConnectionStateListener : DZStateCallback {
  fun onConnectionBinder(status: ConnectionStatus, reason: String)
  fun onInvalidToken(type: TokenStatus, token: String, message: String?)
  fun onPermissionResult(address: String?, code: Int, message: String?)
  fun onResultError(reason: String?, code: Int, message: String?)
}
