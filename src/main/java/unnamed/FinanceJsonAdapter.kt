/*
 * Turns a possibly null Finance record into a JSONObject for JsonProvider callers. Each numeric
 * field passes through NumberUtils.nanToDefault with 0.0 as the default before being put under a
 * fixed key. A null record puts no keys at all.
 */
package unnamed

import com.cyvivio.app.main.market.quotation.entity.Finance
import org.json.JSONObject

class FinanceJsonAdapter(private val finance: Finance?) : JsonProvider {

    /**
     * Builds a new JsonParams on every call, so repeated calls do not share state.
     */
    override fun toJson(): JSONObject {
        val jsonParams = JsonParams()
        // With a null finance, the returned object is whatever JsonParams holds before any put.
        if (finance != null) {
            jsonParams.putDouble("pe", NumberUtils.nanToDefault(finance.pe, 0.0))
            jsonParams.putDouble("AllCapital", NumberUtils.nanToDefault(finance.allCapital, 0.0))
            jsonParams.putDouble("CircCapital", NumberUtils.nanToDefault(finance.circCapital, 0.0))
            jsonParams.putDouble("AllAsset", NumberUtils.nanToDefault(finance.allAsset, 0.0))
            jsonParams.putDouble("FlowDebt", NumberUtils.nanToDefault(finance.flowDebt, 0.0))
            jsonParams.putDouble("PerFund", NumberUtils.nanToDefault(finance.perFund, 0.0))
            jsonParams.putDouble("BusinessProfit", NumberUtils.nanToDefault(finance.businessProfit, 0.0))
            jsonParams.putDouble("PerNoDistribute", NumberUtils.nanToDefault(finance.pernoDistribute, 0.0))
            jsonParams.putDouble("PerIncome", NumberUtils.nanToDefault(finance.perIncome, 0.0))
            jsonParams.putDouble("PerPureAsset", NumberUtils.nanToDefault(finance.perPureAsset, 0.0))
            // Keys are written exactly as spelled here, not derived from field names:
            // chgPerPureAsset becomes ChPerPureAsset, and "pe" alone is lowercase.
            jsonParams.putDouble("ChPerPureAsset", NumberUtils.nanToDefault(finance.chgPerPureAsset, 0.0))
            jsonParams.putDouble("DorRightRate", NumberUtils.nanToDefault(finance.dorRightRate, 0.0))
            jsonParams.putDouble("IncomeSeason", NumberUtils.nanToDefault(finance.incomeSeason, 0.0))
            // marketId and code skip nanToDefault and are put as they are.
            jsonParams.putInt("marketId", finance.marketId)
            jsonParams.putString("code", finance.code)
        }
        return jsonParams.json
    }
}
