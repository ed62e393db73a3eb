package net.valvarex.quote.sdk

/**
 * 看涨题材的种类（type 为请求的 Type）
 */
enum class SubjectType(val type: Int) {
    All(0)
}
