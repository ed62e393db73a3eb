/*
 * UNKNOWN follows the two permission items.
 */
package net.valvarex.quote.sdk

/**
 * 白名单项（见 Utils.putWhiteListItem）
 */
enum class WhiteListItem {
    SRC_MESSAGE_RECEIVED_PERMISSION,
    SRC_MESSAGE_SENT_PERMISSION,
    UNKNOWN
}
