package com.cyvivio.app.base

/**
 * Contravariant in T. onResult may receive null.
 */
interface ResultCallback<in T> {
    fun onLoading(loading: Boolean)
    fun onEmpty(empty: Boolean)
    fun onResult(result: T?)

    /** Tells whether the result may be selected now (false while its view is covered); nothing to do by default. */
    fun onSelectChanged(selected: Boolean) {}
}
