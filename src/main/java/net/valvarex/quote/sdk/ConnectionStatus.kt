/*
 * Sixteen plain constants without fields. Declaration order fixes each ordinal, so inserting a
 * constant shifts the ordinals after it.
 */
package net.valvarex.quote.sdk

/**
 * 行情连接的状态，经 OnConnectionStateListener.onConnectionBinder 通知
 */
enum class ConnectionStatus {
    UNKNOWN,
    OPEN,
    CLOSE,
    ERROR,
    ERR_GATEWAYS,
    NO_GATEWAYS,
    GATEWAY_NOT_FOUND,
    FINISH_CHECKING,
    FIRST_CONNECT,
    GOTO_CONNECT,
    NEXT_CONNECT,
    RETRYING,
    ALL_LOST,
    VALID_PERMISSION,
    INVALID_PERMISSION,
    INVALID_TOKEN
}
