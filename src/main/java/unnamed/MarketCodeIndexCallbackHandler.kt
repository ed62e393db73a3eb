package unnamed

import com.fx.plusplus.FXValue
import com.fx.plusplus.IndexCallbackHandlerImpl
import org.json.JSONObject

/**
 * Answers an indicator's question for the current stock's code: the code as text (an empty text
 * without a code).
 */
class MarketCodeIndexCallbackHandler(private val marketId: Int?, private val code: String?) :
    IndexCallbackHandlerImpl() {

    override fun <T> handleIndexCallback(
        indexName: String?,
        out: FXValue,
        funId: Int,
        jsonParams: JSONObject
    ): Boolean {
        out.toComposite(code ?: "")
        return true
    }
}
