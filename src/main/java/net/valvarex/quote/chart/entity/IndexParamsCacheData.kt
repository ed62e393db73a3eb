/*
 * Holds one snapshot of index-level statistics that Gson fills from JSON keys matching each
 * property name. Every property has a default, so a missing key leaves an empty string or zero.
 * Through the IndexDataCacheProvider overrides, callers read the Time stamp and, by numeric index,
 * the eight order-size flow amounts as Float. All other fields are only carried as data.
 */
package net.valvarex.quote.chart.entity

import com.google.gson.annotations.SerializedName

/**
 * Time is the only var property, so it can be reassigned after parsing while every other field
 * stays fixed.
 */
data class IndexParamsCacheData(
    @SerializedName(value = "Name")
    val Name: String = "",

    @SerializedName(value = "Name_T")
    val Name_T: String = "",

    @SerializedName(value = "Market")
    val Market: Int = 0,

    @SerializedName(value = "Code")
    val Code: String = "",
    @SerializedName(value = "Time")
    var Time: Long = 0,
    /**趋势强度*/
    @SerializedName(value = "TrendInstensity")
    val TrendInstensity: Int = 0,
    /**平均涨幅*/
    @SerializedName(value = "AvgRiseRate")
    val AvgRiseRate: Double = 0.0,

    /**超大买入金额*/
    @SerializedName(value = "SysSuperIn")
    val SysSuperIn: Double = 0.0,
    /**大买入金额*/
    @SerializedName(value = "SysBigIn")
    val SysBigIn: Double = 0.0,
    /**大卖出金额*/
    @SerializedName(value = "SysBigOut")
    val SysBigOut: Double = 0.0,
    /**中买入金额*/
    @SerializedName(value = "SysMidIn")
    val SysMidIn: Double = 0.0,
    /**中卖出金额*/
    @SerializedName(value = "SysMidOut")
    val SysMidOut: Double = 0.0,
    /**小买入金额*/
    @SerializedName(value = "SysSmallIn")
    val SysSmallIn: Double = 0.0,
    /**小卖出金额*/
    @SerializedName(value = "SysSmallOut")
    val SysSmallOut: Double = 0.0,
    /**超大卖出金额*/
    @SerializedName(value = "SysSuperOut")
    val SysSuperOut: Double = 0.0,

    /**核心板块数量*/
    @SerializedName(value = "CoreBlockCount")
    val CoreBlockCount: Int = 0,
    /**涨停数量*/
    @SerializedName(value = "LimitUpCount")
    val LimitUpCount: Int = 0,
    /**持仓比例*/
    @SerializedName(value = "HoldRate")
    val HoldRate: Double = 0.0,
    /**前一日持仓比例*/
    @SerializedName(value = "HoldRateLast")
    val HoldRateLast: Double = 0.0,
    /**游资净额-买入*/
    @SerializedName(value = "HotMoneyNetAmtBuy")
    val HotMoneyNetAmtBuy: Double = 0.0,
    /**游资净额-卖出*/
    @SerializedName(value = "HotMoneyNetAmtSell")
    val HotMoneyNetAmtSell: Double = 0.0,
    @SerializedName(value = "XW_BuyAoumt")
    val XW_BuyAoumt : Double = 0.0,
    @SerializedName(value = "XW_SellAmount")
    val XW_SellAmount : Double = 0.0,
    @SerializedName(value = "DayStype")
    val DayStype : Int = 0,
    /**机构卖出金额*/
    @SerializedName(value = "JG_SellAmount")
    val JG_SellAmount: Double = 0.0,
    /**机构买入金额*/
    @SerializedName(value = "JG_BuyAmount")
    val JG_BuyAmount: Double = 0.0,
    @SerializedName(value = "JG_BuyNumber")
    val JG_BuyNumber: Double = 0.0,
    @SerializedName(value = "JG_SellNumber")
    val JG_SellNumber: Double = 0.0
) : IndexDataCacheProvider {
    // Returns Time as stored; if the JSON had no Time key, this is 0.
    override fun getTimestamp(): Long {
        return Time
    }

    // Delegates to the private lookup, so every index outside 11 to 18 yields 0f.
    override fun getValue(paramIndex: Int): Float {
        return getIndexParamsCacheDataValueBy(paramIndex)
    }

    /**
     * 按指标索引取资金流向数值：
     * 11~18 依次为超大单流入、超大单流出、大单流入、大单流出、中单流入、中单流出、小单流入、小单流出，其余返回0
     * */
    private fun getIndexParamsCacheDataValueBy(paramIndex: Int):Float{
        // Each order size maps to its inflow and then its outflow. This differs from the
        // declaration order, where SysSuperOut comes last, so a new mapping must follow the index
        // list rather than the field list.
        return when (paramIndex){
            // Each Double is turned into its decimal string and parsed as a Float, so values keep
            // only about seven significant digits: 123456789.0 becomes 123456792f.
            11 -> SysSuperIn.toString().toFloat()
            12 -> SysSuperOut.toString().toFloat()
            13 -> SysBigIn.toString().toFloat()
            14 -> SysBigOut.toString().toFloat()
            15 -> SysMidIn.toString().toFloat()
            16 -> SysMidOut.toString().toFloat()
            17 -> SysSmallIn.toString().toFloat()
            18 -> SysSmallOut.toString().toFloat()
            else -> 0f
        }
    }
}
