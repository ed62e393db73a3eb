package com.cyvivio.app.base

/**
 * Contravariant in T. onResult may receive null.
 */
interface ResultCallback<in T> {
    fun onLoading(loading: Boolean)
    fun onEmpty(empty: Boolean)
    fun onResult(result: T?)
}
