/*
 * Adapts a list-based data callback to a single-result callback, handing on the first Finance or
 * null with a code.
 */
package unnamed

import com.cyvivio.app.main.market.quotation.entity.Finance

class FinanceCallback internal constructor(private val callback: ResultCallback2<Finance>): DataListCallback<Finance> {
    override fun onUpdateDataList(list: MutableList<Finance>?, filedCode: Int, msg: String?) {
        // A null or empty list reports nothing at all, unlike onUpdateEmptyList.
        return if (list.isNullOrEmpty()) { }
        else callback.onResult(list.first(), filedCode, msg)
    }
    override fun onUpdateEmptyList(msg: String?) { callback.onResult(null, -1, msg) }
    override fun onUpdateError(filedCode: Int, msg: String?) { callback.onResult(null, filedCode, msg) }
}
