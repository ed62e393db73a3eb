package net.valvarex.http.entity

/**
 * The envelope of an HTTP reply: {"code", "msg" or "message", "data"}; code 0 is success.
 */
data class Result<T>(
    var code: Int = -1,
    var msg: String? = null,
    var message: String? = null,
    var data: T? = null,
) {
    fun isSuccessful(): Boolean = code == 0

    fun getMessageText(): String = message ?: msg ?: ""
}
