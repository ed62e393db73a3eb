/*
 * Holds one price-alert record for a single security, read from and written to JSON with Gson.
 * Each alert condition comes as a threshold value plus an enable flag, in both directions, for
 * price, rate, hold rise and jump rate. The is_*_trigger flags, is_triggered and triggered_count
 * report which conditions fired. The set_* fields and the prev and last price fields hold further
 * numbers for those conditions. The identity fields (code, market, the names, customer_id and
 * rec_id) tie the record to a security and a customer.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class DZWarnBean(
    @SerializedName("exchange_id")
    val exchangeId: Int? = 0,
    @SerializedName("hold_up_enable")
    val upHoldPriceSwitch: Boolean? = false,
    val downHoldPrice: Double? = Double.NaN,
    @SerializedName("hold_down_enable")
    val downHoldPriceSwitch: Boolean? = false,
    @SerializedName("price_up")
    var upPrice: Double? = Double.NaN,
    @SerializedName("price_up_enable")
    var upPriceSwitch: Boolean? = false,
    @SerializedName("price_down")
    var downPrice: Double? = Double.NaN,
    @SerializedName("price_down_enable")
    var downPriceSwitch: Boolean? = false,
    @SerializedName("rate_up")
    val upPct: Double? = Double.NaN,
    @SerializedName("rate_up_enable")
    val upPctSwitch: Boolean? = false,
    @SerializedName("rate_down")
    val downPct: Double? = Double.NaN,
    @SerializedName("rate_down_enable")
    val downPctSwitch: Boolean? = false,
    @SerializedName("jump_rate_up_enable")
    var jumpRateUpEnable: Boolean? = false,
    @SerializedName("jump_rate_up")
    var jumpRateUp: Double?  = Double.NaN,
    @SerializedName("jump_rate_up_amount")
    var jumpRateUpAmount : Double? = Double.NaN,
    @SerializedName("jump_rate_down_enable")
    var jumpRateDownEnable: Boolean? = false,
    @SerializedName("jump_rate_down")
    var jumpRateDown: Double?  = Double.NaN,
    @SerializedName("jump_rate_down_amount")
    var jumpRateDownAmount : Double?  = Double.NaN,
    @SerializedName("is_triggered")
    val isTriggered: Boolean? = false,
    @SerializedName("triggered_count")
    val triggeredCount: Int? = 0,
    @SerializedName("frequency")
    val notifyFrequency: String? = "once",
    val infoPushSwitch: Boolean? = true,

    @SerializedName("code")
    var code: String? = "",
    @SerializedName("market")
    var marketId: Int? = 0,
    @SerializedName("name")
    var stockName: String? = "",
    @SerializedName("name_tr")
    var twName: String? = "",
    @SerializedName("name_en")
    var enName: String? = "",
    val isSelect: Boolean? = false,
    @SerializedName("hold_price")
    var price: Double? = 0.0,

    var lastClose: Double? = Double.NaN,
    @SerializedName("hold_up_rise")
    val upHoldPct: Double? = 0.0,
    @SerializedName("hold_down_rise")
    val downHoldPct: Double? = 0.0,
    @SerializedName("customer_id")
    var customerId : Int? = 0,
    val type: String? = "",
    @SerializedName("set_hold_rise")
    val setHoldRise : Double? = Double.NaN,
    @SerializedName("set_price")
    val setPrice: Double? = Double.NaN,
    @SerializedName("set_rate")
    val setRate: Double? = Double.NaN,
    val time: Long? = 0,
    @SerializedName("cur_vol")
    val curVol: Int? = 0,

    @SerializedName("prev_price")
    val prevPrice: Double? = Double.NaN,//上一次跳动价格
    @SerializedName("last_price")
    val lastPrice: Double? = Double.NaN,
    @SerializedName("set_jump_rate")
    val setJumpRate: Double? = Double.NaN,
    @SerializedName("set_jump_amount")
    val setJumpAmount: Double? = Double.NaN,
    @SerializedName("rec_id")
    val recId: Long? = 0,
    @SerializedName("is_price_up_trigger")
    val isPriceUpTrigger: Boolean? = false,
    @SerializedName("is_price_down_trigger")
    val isPriceDownTrigger: Boolean? = false,
    @SerializedName("is_rate_up_trigger")
    val isRateUpTrigger: Boolean? = false,
    @SerializedName("is_rate_down_trigger")
    val isRateDownTrigger: Boolean? = false,
    @SerializedName("is_hold_up_trigger")
    val isHoldUpTrigger: Boolean? = false,
    @SerializedName("is_hold_down_trigger")
    val isHoldDownTrigger: Boolean? = false,
    @SerializedName("is_jump_rate_up_trigger")
    val isJumpRateUpTrigger: Boolean? = false,
    @SerializedName("is_jump_rate_down_trigger")
    val isJumpRateDownTrigger: Boolean? = false
)
