/*
 * Answers an index callback with a cached capital figure. A JSON "param" of 1 selects circCapital
 * and 2 selects allCapital, and the chosen value is written into out as a float with vt set to 2.
 */
package unnamed

import com.fx.plusplus.FXValue
import com.fx.plusplus.IndexCallbackHandlerImpl
import org.json.JSONObject

class CapitalIndexCallbackHandler : IndexCallbackHandlerImpl() {

    override fun <T> handleIndexCallback(
        indexName: String?,
        out: FXValue,
        funId: Int,
        jsonParams: JSONObject
    ): Boolean {
        // A missing param becomes 0, which writes nothing. out is also left untouched when no
        // cached finance data exists, yet true is still returned.
        val param = if (jsonParams.has("param")) jsonParams.getInt("param") else 0
        val context = AppUtils.getApp()
        val indexFinance = IndexCacheUtils.getIndexFinance(context)
        indexFinance?.let {
            val circCapital = indexFinance.circCapital
            val allCapital = indexFinance.allCapital
            if (param == 1) {
                out.vt = 2
                out.f = circCapital.toFloat()
            } else if (param == 2) {
                out.vt = 2
                out.f = allCapital.toFloat()
            }
        }
        return true
    }
}
