package net.valvarex.quote.sdk

/**
 * token 状态：327103 无 token，327104 非法 token，990151 无行情权限
 */
enum class TokenStatus {
    VALID,
    NOTHING,
    INVALID,
    INVALID_QUOTE_PERMISSION
}
