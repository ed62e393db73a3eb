/*
 * Holds one sector ("block") record from a JSON quote response, with Gson mapping each JSON key
 * onto a Kotlin property through @SerializedName. Numeric fields start at -1 or NaN, so a missing
 * key can be told apart from a real zero.
 */
package net.valvarex.quote.sdk.entity

import com.google.gson.annotations.SerializedName

class BullishStockSubject {
    @SerializedName(value = "BlockCode")
    var blockCode:String? = null//板块代码

    @SerializedName(value = "BlockName")
    var blockName:String? = null//板块名称

    @SerializedName(value = "BlockName_T")
    var blockTraditionalName:String? = null//板块繁体名称

    /**
     * Gson can build this class with its no-argument constructor, so these initial values stay in
     * place for any key that is absent from the JSON, and an explicit JSON null turns the field to
     * null.
     */
    @SerializedName(value = "Time")
    var time:Long? = -1L//时间

    @SerializedName(value = "Type")
    var type:Int? = -1//类型

    @SerializedName(value = "Count")
    var count:Int? = -1//成分股数量

    /**
     * The JSON key is spelled "BlockMarkte" exactly as the server sends it, so correcting the
     * spelling would leave this field at -1.
     */
    @SerializedName(value = "BlockMarkte")
    var blockMarket:Int? = -1//板块市场

    @SerializedName(value = "BlockID")
    var blockId:Int? = -1//板块ID

    @SerializedName(value = "IsNew")
    var isNew:Int? = -1

    @SerializedName(value = "stop_count_30")
    var stopCountMonth:Int? = -1//连续风级

    @SerializedName(value = "stop_count_day")
    var stopCountDay:Int? = -1//日内风级

    /**
     * NaN is the "not supplied" value for the rise percentages; any comparison with NaN is false,
     * so check with isNaN() before sorting or filtering.
     */
    @SerializedName(value = "block_rise")
    var blockRise:Float? = Float.NaN//当日涨幅

    @SerializedName(value = "block_rise3")
    var blockRise3Days:Float? = Float.NaN//3日涨幅

    @SerializedName(value = "block_rise5")
    var blockRise5Days:Float? = Float.NaN//5日涨幅

    @SerializedName(value = "block_rise10")
    var blockRise10Days:Float? = Float.NaN//10日涨幅

    @SerializedName(value = "block_rise20")
    var blockRise20Days:Float? = Float.NaN//20日涨幅

    /**
     * Both the key and the property keep the spelling "captical"; the annotation, not the property
     * name, decides the match.
     */
    @SerializedName(value = "captical")
    var captical:Double? = Double.NaN//总市值

    @SerializedName(value = "total_amt")
    var totalAmount:Double? = Double.NaN//总成交金额

    @SerializedName(value = "fall_count")
    var fallCount:Int? = -1//成分股下降数

    @SerializedName(value = "rise_count")
    var riseCount:Int? = -1//上涨家数

    @SerializedName(value = "no_change")
    var noChange:Int? = -1//成分不变数

    /**
     * The last part prints rise/unchanged/fall counts in that order, for example "12/3/5" for
     * riseCount 12, noChange 3 and fallCount 5.
     */
    override fun toString():String {
        return "[板块名称：" + blockName + ", 板块市场：" + blockMarket + ", 板块代码：" +
                blockCode + ", 板块ID：" + blockId + ", 连续风级：" +
                stopCountMonth + ", 日内风级：" + stopCountDay +
                ", 涨平跌：" + riseCount + "/" + noChange + "/" + fallCount + "]"
    }
}
