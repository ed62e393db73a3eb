/*
 * Common view of quote replies: a success flag, an optional payload and a message that is never
 * null.
 */
package com.cyvivio.common.remote.entity

interface QuoteStatus<out T> {
    fun isSuccess(): Boolean
    fun getData(): T?
    fun getMessage(): String
}
