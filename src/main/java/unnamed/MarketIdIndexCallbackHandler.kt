/*
 * Answers every index callback by setting out.vt to 1 and out.i to marketId, or to 0 when marketId
 * is null. It then returns true and ignores the index name, function id and JSON parameters.
 */
package unnamed

import com.fx.plusplus.FXValue
import com.fx.plusplus.IndexCallbackHandlerImpl
import org.json.JSONObject

/**
 * Description 市场ID指标回调处理者
 * @property marketId Int?
 */
class MarketIdIndexCallbackHandler(private val marketId: Int?) : IndexCallbackHandlerImpl() {

    override fun <T : Any?> handleIndexCallback(
        indexName: String?,
        out: FXValue,
        funId: Int,
        jsonParams: JSONObject
    ): Boolean {
        out.vt = 1
        out.i = this.marketId?:0
        return true
    }
}
