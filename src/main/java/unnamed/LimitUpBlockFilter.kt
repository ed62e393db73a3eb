/*
 * Fetches a list of strings for one trade day through ApiResponsibility. LimitUpFilterCallback
 * passes the result to the caller's lambda, so onNext always gets a non-null list.
 */
package unnamed

import com.cyvivio.app.main.api.ApiResponsibility
import net.valvarex.quote.sdk.Updatable

/**
 * 板块股过滤
 */
class LimitUpBlockFilter {

    var ready = true

    val blockFilterList = mutableListOf<String>()

    fun loadLimitUpBlockFilterList(tradeDay: String, onNext: (List<String>?) -> Unit) {
        ApiResponsibility.requestLimitUpBlockFilterList(tradeDay, LimitUpFilterCallback(onNext))
    }

    class LimitUpFilterCallback(
        private val onNext: (List<String>?) -> Unit
    ) : Updatable<String> {
        override fun onUpdateDataList(list: List<String>, code: Int, msg: String?) {
            onNext(list)
        }

        /**
         * Empty and error responses both arrive as an empty ArrayList, so the caller cannot tell
         * them apart from a day with no entries.
         */
        override fun onUpdateEmptyList(msg: String?) {
            onNext(ArrayList())
        }

        override fun onUpdateError(code: Int, msg: String?) {
            onNext(ArrayList())
        }

    }
}
