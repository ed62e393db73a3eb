/*
 * A Gson-mapped stock record from an AI stock-selection list that also acts as a quotation row
 * through StockNameInfo and ViewQuotationProvider. Fields default to NaN, empty strings or "--",
 * and the interface getters turn nulls into NaN, 0 or "" so callers always get non-null values.
 * The nested LimitUpReason entries are Parcelable, but the outer class is not. Quotation figures
 * with no backing field simply report NaN.
 */
package com.cyvivio.app.main.api.entity

import android.os.Parcel
import android.os.Parcelable
import com.cyvivio.app.main.market.entity.ViewQuotationProvider
import unnamed.ViewUtils
import com.google.gson.annotations.SerializedName
import net.valvarex.toolkit.common.StockNameInfo
import unnamed.DateTimeUtils

/**
 * Three fields carry a _2 suffix so they don't clash with the interface properties riseRate,
 * tradeRate and circValue below, which read and write them.
 */
data class AiStockSelection(
        var market: Int? = 0,
        var code: String? = "",
        var name: String? = "",
        @SerializedName("day_price")
        var dayPrice: Double? = Double.NaN,
        @SerializedName("rise_rate")
        var riseRate_2: Double? = Double.NaN,
        var rate: Double? = Double.NaN,
        @SerializedName("new_price")
        var newPrice: Double? = Double.NaN,
        @SerializedName("prev_close")
        var prevClose: Double? = Double.NaN,

        var resonate: Int? = 0,

        @SerializedName("core_tuyere")
        var coreTuyere: List<CoreTuyere>? = null,
        @SerializedName("max_rise")
        var maxRise: Double? = null,

        @SerializedName("max_price")
        val maxPrice: Double? = Double.NaN,

        @SerializedName("first_date")
        val firstDate: String? = "",
        @SerializedName("lasted_date")
        val lastedDate: String? = "",

        val date: String? = "",
        @SerializedName("tradeRate")
        var tradeRate_2: Double? = Double.NaN,
        @SerializedName("circValue")
        var circValue_2: Double? = Double.NaN,

        @SerializedName("enter_days")
        var enterDays: Int? = null,
        @SerializedName("block_list")
        var blockList: List<String>? = null,
        @SerializedName("lim_up_cause")
        var limUpCause: String? = "--",
        @SerializedName("lim_up_cause_i_mid")
        var limUpCauseIMid: Int? = null,
        @SerializedName("lim_up_cause_i_code")
        var limUpCauseICode: String? = null,
        var typeName: String? = null,
        var typeId: Int? = null,

        @SerializedName("limit_up_reasons")
        var limitUpReasons: List<LimitUpReason>? = null

) : StockNameInfo, ViewQuotationProvider {

    // One limit-up cause, with its code, id, count and rise, that can be passed between Android
    // components through a Parcel.
    data class LimitUpReason(@SerializedName("lim_up_cause")
                             var limUpCause: String? = null,
                             @SerializedName("lim_up_cause_i_code")
                             var limUpCauseICode: String? = null,
                             @SerializedName("lim_up_cause_i_mid")
                             var limUpCauseIMid: Int? = null,
                             @SerializedName("lim_up_count")
                             var limUpCount: Int? = null,
                             var rise: Double? = Double.NaN) : Parcelable {
        /**
         * Reads the fields in exactly the order writeToParcel writes them. A change to either
         * order would put values into the wrong fields, and the as? casts would then turn
         * mismatched values into null.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as? Int,
                parcel.readValue(Int::class.java.classLoader) as? Int,
                parcel.readValue(Double::class.java.classLoader) as? Double) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(limUpCause)
            parcel.writeString(limUpCauseICode)
            // writeValue is used for the nullable numbers so a null is written as null and read
            // back as null, not as 0.
            parcel.writeValue(limUpCauseIMid)
            parcel.writeValue(limUpCount)
            parcel.writeValue(rise)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android's
         * Parcelable lookup needs.
         */
        companion object CREATOR : Parcelable.Creator<LimitUpReason> {
            override fun createFromParcel(parcel: Parcel): LimitUpReason {
                return LimitUpReason(parcel)
            }

            override fun newArray(size: Int): Array<LimitUpReason?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Builds a new mutable copy on each read, so edits to the returned list never reach blockList.
    // It is null when blockList is null.
    override val blockNameList: MutableList<String>? get() {
       return blockList?.toMutableList()
    }
    // Keeps only the HH:mm part of a first_date in yyyy-MM-dd HH:mm:ss form. If reformatDate
    // throws, it returns the raw string, or "--" when firstDate is null.
    val firstSelectedDate : String
        get() {
            return try {
                DateTimeUtils.reformatDate(firstDate?:"--","yyyy-MM-dd HH:mm:ss","HH:mm")
            }catch (e:Exception) {
                firstDate?:"--"
            }
        }

    override fun getIStockCode(): String {
        return code?: ""
    }

    override fun getIStockMarket(): Int {
        return market?:0
    }

    override fun getIsStockName(): String {
        return name?: ""
    }

    // Combines market and code into the lookup key, using 0 and "" when they are null.
    override fun getKey(): String {
        return ViewUtils.getKey(market?:0,code?: "")
    }

    // This property and the others that return a fixed NaN have no field in this record and report
    // NaN as "no value".
    override val amount: Double get() {
        return Double.NaN
    }

    // Reads and writes circValue_2, so a value set through the interface is stored in the
    // JSON-mapped field.
    override var circValue: Double get() {
        return circValue_2 ?: Double.NaN
    }
        set(value) { circValue_2 = value }

    override val currentVolume: Double get() {
        return Double.NaN
    }

    override val limitUpObAmount: Double get() {
        return Double.NaN
    }

    override val limitUpShape: Int? get() {
        return null
    }

    override val mainBuyAmount: Double get() {
        return Double.NaN
    }

    override val mainNetAmount: Double get() {
        return Double.NaN
    }

    override val mainSellAmount: Double get() {
        return Double.NaN
    }

    override val marketValue: Double get() {
        return Double.NaN
    }

    // Unlike most getters here, a missing maxRise gives 0.0 rather than NaN.
    override val maxRiseRate: Double get() {
        return maxRise ?: 0.0
    }

    override val price: Double get() {
        return newPrice ?: Double.NaN
    }

    // Prefers rate and falls back to riseRate_2 only when rate is null or NaN. For example,
    // rate=NaN with riseRate_2=3.2 gives 3.2, and rate=1.5 gives 1.5 whatever riseRate_2 holds.
    override val priceRiseRate: Double get() {
        return if (rate == null || rate!!.isNaN()
        ) riseRate_2 ?: Double.NaN else rate ?: Double.NaN
    }
    // Formats the date field, not lastedDate, down to yyyy-MM-dd. lastedDate, or "--", is used
    // only when reformatDate throws.
    val lastDate: String
    get() {
        return try {
            DateTimeUtils.reformatDate(date,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd")
        }catch (e:Exception) {
            lastedDate?:"--"
        }
    }
    override var riseRate: Double get() {
        return riseRate_2 ?: Double.NaN
    }
        set(value) { riseRate_2 = value }

    // The price reported as the selection price comes from day_price, not new_price.
    override val selectedPrice: Double get() {
        return dayPrice?: Double.NaN
    }

    override var tradeRate: Double get() {
        return tradeRate_2 ?: Double.NaN
    }
        set(value) { tradeRate_2 = value }
}
