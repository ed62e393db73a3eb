/*
 * Lets subclasses override only onUpdateDataList, because empty-list and error results are ignored
 * here.
 */
package net.valvarex.quote.sdk

abstract class UpdateAdapter<T> : Updatable<T> {
    override fun onUpdateEmptyList(message: String?) {

    }

    override fun onUpdateError(code: Int, message: String?) {

    }
}
