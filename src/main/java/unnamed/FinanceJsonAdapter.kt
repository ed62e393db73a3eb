package unnamed

import com.cyvivio.app.main.market.quotation.entity.Finance
import org.json.JSONObject

/**
 * Builds the JSON form of a Finance snapshot; a null finance adds no keys at all.
 */
class FinanceJsonAdapter(private val finance: Finance?) : JsonProvider {

    override fun toJson(): JSONObject {
        val jsonParams = JsonParams()
        if (finance != null) {
            jsonParams.putDouble("pe", NumberUtils.toDouble(finance.pe, 0.0))
            jsonParams.putDouble("AllCapital", NumberUtils.toDouble(finance.allCapital, 0.0))
            jsonParams.putDouble("CircCapital", NumberUtils.toDouble(finance.circCapital, 0.0))
            jsonParams.putDouble("AllAsset", NumberUtils.toDouble(finance.allAsset, 0.0))
            jsonParams.putDouble("FlowDebt", NumberUtils.toDouble(finance.flowDebt, 0.0))
            jsonParams.putDouble("PerFund", NumberUtils.toDouble(finance.perFund, 0.0))
            jsonParams.putDouble("BusinessProfit", NumberUtils.toDouble(finance.businessProfit, 0.0))
            jsonParams.putDouble("PerNoDistribute", NumberUtils.toDouble(finance.pernoDistribute, 0.0))
            jsonParams.putDouble("PerIncome", NumberUtils.toDouble(finance.perIncome, 0.0))
            jsonParams.putDouble("PerPureAsset", NumberUtils.toDouble(finance.perPureAsset, 0.0))
            // Key is "ChPerPureAsset" while the property is chgPerPureAsset; changing either
            // spelling changes the output.
            jsonParams.putDouble("ChPerPureAsset", NumberUtils.toDouble(finance.chgPerPureAsset, 0.0))
            jsonParams.putDouble("DorRightRate", NumberUtils.toDouble(finance.dorRightRate, 0.0))
            jsonParams.putDouble("IncomeSeason", NumberUtils.toDouble(finance.incomeSeason, 0.0))
            jsonParams.putInt("marketId", finance.marketId)
            jsonParams.putString("code", finance.code)
        }
        return jsonParams.get()
    }
}
