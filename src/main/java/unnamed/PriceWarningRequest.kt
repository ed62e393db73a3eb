/*
 * Condition request that adds a price warning, building its JSON body from a DzWarnBean. getBody
 * sends the identifiers, each enable flag and the frequency directly. Each numeric threshold goes
 * through putDouble. getRespClass names the response type as a class-name string, and getSf
 * selects the ADD operation.
 */
package unnamed

import com.cyvivio.app.main.api.model.DZWarnCommonResp
import dz.app.quote.DZJSONParamsWrapper
import net.valvarex.quote.sdk.Utils

class PriceWarningRequest(url: String, tag: String?, private val warningBean: DzWarnBean) : ConditionRequest(url, tag) {

    /**
     * Writes the value only when it is non-null and not NaN, so an unset threshold leaves its key
     * out of the body instead of sending null or NaN.
     */
    private fun putDouble(params: DZJSONParamsWrapper, column: String, data: Double?) {
        if (data != null && !java.lang.Double.isNaN(data)) {
            params.put(column, data)
        }
    }

    /**
     * body
     */
    override fun getBody(): DZJSONParamsWrapper {
        val body = DZJSONParamsWrapper()
        // A null customer id is sent as 0, and a null market id is mapped through
        // Utils.getExchangeIdBy(0).
        body.put("customer_id", warningBean.getCustomerId() ?: 0)
        body.put("exchange_id", Utils.getExchangeIdBy(warningBean.getMarketId() ?: 0))
        body.put("code", warningBean.getCode())
        putDouble(body, "hold_price", warningBean.getHoldPrice())
        body.put("hold_up_enable", warningBean.getHoldUpPriceSwitch())
        putDouble(body, "hold_up_rise", warningBean.getHoldUpRise())
        body.put("hold_down_enable", warningBean.getHoldDownPriceSwitch())
        putDouble(body, "hold_down_rise", warningBean.getHoldDownRise())
        body.put("price_up_enable", warningBean.getPriceUpSwitch())
        putDouble(body, "price_up", warningBean.getPriceUp())
        body.put("price_down_enable", warningBean.getPriceDownSwitch())
        putDouble(body, "price_down", warningBean.getPriceDown())
        body.put("rate_up_enable", warningBean.getRateUpSwitch())
        putDouble(body, "rate_up", warningBean.getRateUp())
        body.put("rate_down_enable", warningBean.getRateDownSwitch())
        putDouble(body, "rate_down", warningBean.getRateDown())
        body.put("frequency", warningBean.getFrequency())

        // The jump-rate thresholds each have a rate and an amount, and both go through the NaN and
        // null filter.
        body.put("jump_rate_up_enable", warningBean.getJumpRateUpEnable())
        putDouble(body, "jump_rate_up", warningBean.getJumpRateUp())
        putDouble(body, "jump_rate_up_amount", warningBean.getJumpRateUpAmount())

        body.put("jump_rate_down_enable", warningBean.getJumpRateDownEnable())
        putDouble(body, "jump_rate_down", warningBean.getJumpRateDown())
        putDouble(body, "jump_rate_down_amount", warningBean.getJumpRateDownAmount())
        return body
    }

    /**
     * Returns the fully qualified class name of DZWarnCommonResp instead of the class object.
     */
    override fun getRespClass(): String {
        return DZWarnCommonResp::class.java.name
    }

    /**
     * 操作
     */
    override fun getSf(): Int {
        // Always ADD, so this request only creates warnings.
        return ConditionRequest.ConditionOperation.ADD.getCode()
    }
}
