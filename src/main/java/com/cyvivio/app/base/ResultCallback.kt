package com.cyvivio.app.base

/**
 * Contravariant in T. onResult may receive null.
 */
interface ResultCallback<in T> {
    fun onLoading(loading: Boolean)
    fun onEmpty(empty: Boolean)
    fun onResult(result: T?)

    /** Tells that the result's view was shown (true) or hidden (false); nothing to do by default. */
    fun onVisibleChanged(visible: Boolean) {}

    /** Tells whether the result may be selected now (false while its view is covered); nothing to do by default. */
    fun onSelectChanged(selected: Boolean) {}
}
