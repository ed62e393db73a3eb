/*
 * Carries one stock's alert settings, and for trigger queries the details of a fired alert. Gson
 * fills it from JSON by the serialized names and writes it out under those same names. Each
 * condition pairs a switch with its threshold: hold rise and fall, price up and down, daily rate
 * up and down, and large buy and sell orders with a rate and an amount. Every field is boxed, so a
 * missing key stays null and is not mistaken for zero or false.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * 股价预警：一只股票的预警设置，以及查询触发记录时返回的触发信息。字段名与预警接口的 JSON 键一致，
 * 未设置的值为 null。
 */
public class DzWarnBean {
    /** 客户号 */
    @SerializedName(value = "customer_id")
    private Integer customerId;
    /** 市场ID */
    @SerializedName(value = "market_id", alternate = {"market"})
    private Integer marketId;
    /** 股票代码 */
    @SerializedName(value = "code")
    private String code;
    /** 股票名称 */
    @SerializedName(value = "stock_name", alternate = {"name"})
    private String stockName;
    /** 繁体名称 */
    @SerializedName(value = "tw_name")
    private String twName;
    /** 英文名称 */
    @SerializedName(value = "en_name")
    private String enName;
    /** 设置时的最新价 */
    @SerializedName(value = "price")
    private Double price;
    /** 昨收价 */
    @SerializedName(value = "last_close")
    private Double lastClose;
    /** 持仓价 */
    @SerializedName(value = "hold_price")
    private Double holdPrice;
    /** 持仓涨幅预警开关 */
    @SerializedName(value = "hold_up_enable")
    private Boolean holdUpPriceSwitch;
    /** 持仓涨幅 */
    @SerializedName(value = "hold_up_rise")
    private Double holdUpRise;
    /** 持仓跌幅预警开关 */
    @SerializedName(value = "hold_down_enable")
    private Boolean holdDownPriceSwitch;
    /** 持仓跌幅 */
    @SerializedName(value = "hold_down_rise")
    private Double holdDownRise;
    /** 股价上涨到预警开关 */
    @SerializedName(value = "price_up_enable")
    private Boolean priceUpSwitch;
    /** 股价上涨到 */
    @SerializedName(value = "price_up")
    private Double priceUp;
    /** 股价下跌到预警开关 */
    @SerializedName(value = "price_down_enable")
    private Boolean priceDownSwitch;
    /** 股价下跌到 */
    @SerializedName(value = "price_down")
    private Double priceDown;
    /** 日涨幅预警开关 */
    @SerializedName(value = "rate_up_enable")
    private Boolean rateUpSwitch;
    /** 日涨幅 */
    @SerializedName(value = "rate_up")
    private Double rateUp;
    /** 日跌幅预警开关 */
    @SerializedName(value = "rate_down_enable")
    private Boolean rateDownSwitch;
    /** 日跌幅 */
    @SerializedName(value = "rate_down")
    private Double rateDown;
    /** 提醒频率 */
    @SerializedName(value = "frequency")
    private Integer frequency;
    /** 大单买入预警开关 */
    @SerializedName(value = "jump_rate_up_enable")
    private Boolean jumpRateUpEnable;
    /** 大单买入价格涨幅 */
    @SerializedName(value = "jump_rate_up")
    private Double jumpRateUp;
    /** 大单买入金额 */
    @SerializedName(value = "jump_rate_up_amount")
    private Double jumpRateUpAmount;
    /** 大单卖出预警开关 */
    @SerializedName(value = "jump_rate_down_enable")
    private Boolean jumpRateDownEnable;
    /** 大单卖出价格跌幅 */
    @SerializedName(value = "jump_rate_down")
    private Double jumpRateDown;
    /** 大单卖出金额 */
    @SerializedName(value = "jump_rate_down_amount")
    private Double jumpRateDownAmount;
    /** 股价上涨预警已触发 */
    @SerializedName(value = "price_up_triggered")
    private Boolean priceUpTriggered;
    /** 股价下跌预警已触发 */
    @SerializedName(value = "price_down_triggered")
    private Boolean priceDownTriggered;
    /** 大单买入预警已触发 */
    @SerializedName(value = "jump_rate_up_triggered")
    private Boolean jumpRateUpTriggered;
    /** 大单卖出预警已触发 */
    @SerializedName(value = "jump_rate_down_triggered")
    private Boolean jumpRateDownTriggered;
    /** 触发记录的预警类型，为空表示仅记录 */
    @SerializedName(value = "type")
    private String type;
    /** 触发时间（秒） */
    @SerializedName(value = "time")
    private Long time;
    /** 触发时设定的价格 */
    @SerializedName(value = "set_price")
    private Double setPrice;
    /** 触发时的参考价 */
    @SerializedName(value = "prev_price")
    private Double prevPrice;
    /** 触发时设定的大单金额 */
    @SerializedName(value = "set_jump_amount")
    private Double setJumpAmount;
    /** 触发时设定的大单涨跌幅 */
    @SerializedName(value = "set_jump_rate")
    private Double setJumpRate;

    /**
     * Null when the JSON had no customer_id. Unboxing a null into an int throws
     * NullPointerException, so check it first.
     */
    public Integer getCustomerId() {
        return customerId;
    }

    /**
     * Each setter stores the value as given, null included. Nothing here checks ranges or keeps a
     * switch and its threshold in step.
     */
    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    /**
     * Read from "market_id" or from "market" when a response uses that key. Output always uses
     * market_id.
     */
    public Integer getMarketId() {
        return marketId;
    }

    public void setMarketId(Integer marketId) {
        this.marketId = marketId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Read from "stock_name" or from "name". Output always uses stock_name.
     */
    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    /**
     * The traditional-script and English names are separate fields, and either can be null while
     * stockName is set.
     */
    public String getTwName() {
        return twName;
    }

    public void setTwName(String twName) {
        this.twName = twName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    /**
     * A null price means the key was absent, not a price of 0.
     */
    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getLastClose() {
        return lastClose;
    }

    public void setLastClose(Double lastClose) {
        this.lastClose = lastClose;
    }

    public Double getHoldPrice() {
        return holdPrice;
    }

    public void setHoldPrice(Double holdPrice) {
        this.holdPrice = holdPrice;
    }

    /**
     * Test switches with Boolean.TRUE.equals(...), because an if on a null Boolean throws
     * NullPointerException.
     */
    public Boolean getHoldUpPriceSwitch() {
        return holdUpPriceSwitch;
    }

    public void setHoldUpPriceSwitch(Boolean holdUpPriceSwitch) {
        this.holdUpPriceSwitch = holdUpPriceSwitch;
    }

    /**
     * The threshold is kept whatever the switch says, so a value here does not mean the condition
     * is on.
     */
    public Double getHoldUpRise() {
        return holdUpRise;
    }

    public void setHoldUpRise(Double holdUpRise) {
        this.holdUpRise = holdUpRise;
    }

    public Boolean getHoldDownPriceSwitch() {
        return holdDownPriceSwitch;
    }

    public void setHoldDownPriceSwitch(Boolean holdDownPriceSwitch) {
        this.holdDownPriceSwitch = holdDownPriceSwitch;
    }

    public Double getHoldDownRise() {
        return holdDownRise;
    }

    public void setHoldDownRise(Double holdDownRise) {
        this.holdDownRise = holdDownRise;
    }

    public Boolean getPriceUpSwitch() {
        return priceUpSwitch;
    }

    public void setPriceUpSwitch(Boolean priceUpSwitch) {
        this.priceUpSwitch = priceUpSwitch;
    }

    /**
     * The target price is stored as sent. Nothing here compares it with price or lastClose.
     */
    public Double getPriceUp() {
        return priceUp;
    }

    public void setPriceUp(Double priceUp) {
        this.priceUp = priceUp;
    }

    public Boolean getPriceDownSwitch() {
        return priceDownSwitch;
    }

    public void setPriceDownSwitch(Boolean priceDownSwitch) {
        this.priceDownSwitch = priceDownSwitch;
    }

    public Double getPriceDown() {
        return priceDown;
    }

    public void setPriceDown(Double priceDown) {
        this.priceDown = priceDown;
    }

    public Boolean getRateUpSwitch() {
        return rateUpSwitch;
    }

    public void setRateUpSwitch(Boolean rateUpSwitch) {
        this.rateUpSwitch = rateUpSwitch;
    }

    public Double getRateUp() {
        return rateUp;
    }

    public void setRateUp(Double rateUp) {
        this.rateUp = rateUp;
    }

    public Boolean getRateDownSwitch() {
        return rateDownSwitch;
    }

    public void setRateDownSwitch(Boolean rateDownSwitch) {
        this.rateDownSwitch = rateDownSwitch;
    }

    public Double getRateDown() {
        return rateDown;
    }

    public void setRateDown(Double rateDown) {
        this.rateDown = rateDown;
    }

    /**
     * Any integer or null passes through unchecked. This class gives the values no meaning.
     */
    public Integer getFrequency() {
        return frequency;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    /**
     * The large-order switches use Enable in their names where the other conditions use Switch.
     * Both map to the *_enable JSON keys.
     */
    public Boolean getJumpRateUpEnable() {
        return jumpRateUpEnable;
    }

    public void setJumpRateUpEnable(Boolean jumpRateUpEnable) {
        this.jumpRateUpEnable = jumpRateUpEnable;
    }

    public Double getJumpRateUp() {
        return jumpRateUp;
    }

    public void setJumpRateUp(Double jumpRateUp) {
        this.jumpRateUp = jumpRateUp;
    }

    public Double getJumpRateUpAmount() {
        return jumpRateUpAmount;
    }

    public void setJumpRateUpAmount(Double jumpRateUpAmount) {
        this.jumpRateUpAmount = jumpRateUpAmount;
    }

    public Boolean getJumpRateDownEnable() {
        return jumpRateDownEnable;
    }

    public void setJumpRateDownEnable(Boolean jumpRateDownEnable) {
        this.jumpRateDownEnable = jumpRateDownEnable;
    }

    public Double getJumpRateDown() {
        return jumpRateDown;
    }

    public void setJumpRateDown(Double jumpRateDown) {
        this.jumpRateDown = jumpRateDown;
    }

    public Double getJumpRateDownAmount() {
        return jumpRateDownAmount;
    }

    public void setJumpRateDownAmount(Double jumpRateDownAmount) {
        this.jumpRateDownAmount = jumpRateDownAmount;
    }

    /**
     * The four triggered flags are separate from isTriggered and triggeredCount. Nothing here
     * keeps them consistent with each other.
     */
    public Boolean getPriceUpTriggered() {
        return priceUpTriggered;
    }

    public void setPriceUpTriggered(Boolean priceUpTriggered) {
        this.priceUpTriggered = priceUpTriggered;
    }

    public Boolean getPriceDownTriggered() {
        return priceDownTriggered;
    }

    public void setPriceDownTriggered(Boolean priceDownTriggered) {
        this.priceDownTriggered = priceDownTriggered;
    }

    public Boolean getJumpRateUpTriggered() {
        return jumpRateUpTriggered;
    }

    public void setJumpRateUpTriggered(Boolean jumpRateUpTriggered) {
        this.jumpRateUpTriggered = jumpRateUpTriggered;
    }

    public Boolean getJumpRateDownTriggered() {
        return jumpRateDownTriggered;
    }

    public void setJumpRateDownTriggered(Boolean jumpRateDownTriggered) {
        this.jumpRateDownTriggered = jumpRateDownTriggered;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * In seconds, so multiply by 1000L for APIs that take milliseconds: 90 becomes 90000.
     */
    public Long getTime() {
        return time;
    }

    /**
     * Takes seconds too. A value from System.currentTimeMillis() would be stored 1000 times too
     * large.
     */
    public void setTime(Long time) {
        this.time = time;
    }

    /**
     * The doubled Set in getSetPrice and setSetPrice comes from the field name setPrice, which
     * holds a value, not a setter.
     */
    public Double getSetPrice() {
        return setPrice;
    }

    public void setSetPrice(Double setPrice) {
        this.setPrice = setPrice;
    }

    /**
     * The reference price on the trigger record, stored apart from lastClose and price. The two
     * are not linked here.
     */
    public Double getPrevPrice() {
        return prevPrice;
    }

    public void setPrevPrice(Double prevPrice) {
        this.prevPrice = prevPrice;
    }

    /**
     * The amount set when a large-order alert fired. It goes with setJumpRate, and both are null
     * on plain settings.
     */
    public Double getSetJumpAmount() {
        return setJumpAmount;
    }

    public void setSetJumpAmount(Double setJumpAmount) {
        this.setJumpAmount = setJumpAmount;
    }

    public Double getSetJumpRate() {
        return setJumpRate;
    }

    public void setSetJumpRate(Double setJumpRate) {
        this.setJumpRate = setJumpRate;
    }

    /** 预警记录 id（删除历史预警时按它删除） */
    @SerializedName(value = "rec_id")
    private Long recId;

    /** 是否已有条件被触发 */
    @SerializedName(value = "is_triggered")
    private Boolean isTriggered;

    /** 已触发的历史预警条数 */
    @SerializedName(value = "triggered_count")
    private Integer triggeredCount;

    /**
     * Compare ids with equals, not ==, because boxed Longs outside -128 to 127 are usually
     * distinct objects.
     */
    public Long getRecId() {
        return recId;
    }

    public void setRecId(Long recId) {
        this.recId = recId;
    }

    /**
     * Null when the key was absent. Check with Boolean.TRUE.equals(...) before branching on it.
     */
    public Boolean getIsTriggered() {
        return isTriggered;
    }

    public void setIsTriggered(Boolean isTriggered) {
        this.isTriggered = isTriggered;
    }

    /**
     * A count as sent. It is not derived from any list here, and null stays distinct from 0.
     */
    public Integer getTriggeredCount() {
        return triggeredCount;
    }

    public void setTriggeredCount(Integer triggeredCount) {
        this.triggeredCount = triggeredCount;
    }
}
