/*
 * Carries a response status in which only a code of 0 counts as success, and a null message reads
 * as empty.
 */
package com.cyvivio.common.remote.entity

open class HttpStatus(
    var code: Int = -1,
    var message: String? = null,
    var ret: Int = -1,
    var msg: String? = null
) {

    fun code(): Int = this.code
    fun isSuccess(): Boolean = this.code == 0
    fun message(): String = this.message ?: ""

}
