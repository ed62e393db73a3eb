/*
 * Holds one core-hotspot block row for the market screen. copyBean fills it from an API
 * CoreHotspot record, and copyPush refreshes its change from a live Symbol quote. The flag getters
 * turn level 1 or 2 into a drawable and a label, and getKey joins market and code through
 * MarketUtils. Parcelable support writes and reads all fourteen fields in one fixed order.
 */
package com.cyvivio.app.main.market.corehotspot.entity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.cyvivio.app.R
import com.cyvivio.app.main.api.entity.CoreHotspot
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.cyvivio.app.main.market.quotation.entity.Symbol
import unnamed.Keyed

/**
 * 核心热点
 */
data class CoreHotspotBean(

    /**
     * 热点ID
     */
    var blockId: Int? = 0,

    /**
     * 热点名称
     */
    var blockName: String? = "",

    /**
     * 当日涨跌幅
     */
    var changeRise: Double? = Double.NaN,

    /**
     * 交易所ID
     */
    var blockMarket: Int? = 0,

    var blockCode: String? = "",

    /**
     * 是否新热点
     */
    var isBlockTagNew: Boolean? = false,

    var isBlockTagCXXY: Boolean? = false,

    var lastClose: Double = Double.NaN,

    var isSelected: Boolean = false,

    /**
     * 个股数
     */
    var count:Int? = null,

    /**
     * 涨停数
     */
    var limUpCount:Int? = null,

    /**
     * 涨停梯队高度
     */
    var limUpTopDepth:Int? = null,


    var limUpCondsCount:Int? = null,

    /**
     * 一级二级核心热点
     */
    var flag:Int? = null
) : Keyed, Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. readValue keeps a written
     * null as null, while lastClose and isSelected use primitive reads, so reordering either side
     * breaks the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readDouble(),
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    /**
     * Null id and market become 0, null name becomes "--", null change becomes NaN and null code
     * becomes "". The count, limit-up and flag fields keep nulls as they are. isBlockTagNew,
     * lastClose and isSelected are not touched.
     */
    fun copyBean(coreHotspot: CoreHotspot) {
        blockId = coreHotspot.block_id ?: 0
        blockName = coreHotspot.block_name ?: "--"
        changeRise = coreHotspot.block_rr ?: Double.NaN
        blockMarket = coreHotspot.block_mid ?: 0
        blockCode = coreHotspot.block_code ?: ""
        isBlockTagCXXY = coreHotspot.block_tag_1
        count = coreHotspot.tuyere_stock_count

        limUpCount = coreHotspot.lim_up_count

        limUpTopDepth = coreHotspot.lim_up_top_depth

        limUpCondsCount = coreHotspot.lim_up_conds_count

        flag = coreHotspot.is_primary
    }

    /**
     * The bean's lastClose is written into the symbol before getChangePct is called, so the
     * percent is read with that close already set on the symbol.
     */
    fun copyPush(context: Context, symbol: Symbol) {
        symbol.lastClose = lastClose
        changeRise = symbol.getChangePct(context)

    }

    /**
     * Flag 1 gives the white corner shape and 2 the primary shape; null or any other value gives
     * 0, which names no resource.
     */
    fun getFlagBackgroundResId(): Int {
        return when (flag) {
            1 -> R.drawable.default_shape_corner3_white
            2 -> R.drawable.c_hot_shape_primary
            else -> 0
        }
    }

    /**
     * Uses the same flag mapping as the background, returning the level-one or level-two string,
     * or null otherwise.
     */
    fun getFlagName(context: Context): String? {
        when (flag) {
            1 -> {
                return context.getString(R.string.corehotspot_level_one)
            }
            2 -> {
                return context.getString(R.string.corehotspot_level_two)
            }
            else -> {
                return null
            }
        }
    }


    /**
     * Falls back to market 0 and an empty code when either is null.
     */
    override fun getKey(): String = MarketUtils.getKey(blockMarket ?: 0, blockCode ?: "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(blockId)
        parcel.writeString(blockName)
        parcel.writeValue(changeRise)
        parcel.writeValue(blockMarket)
        parcel.writeString(blockCode)
        parcel.writeValue(isBlockTagNew)
        parcel.writeValue(isBlockTagCXXY)
        parcel.writeDouble(lastClose)
        // Stored as 1 or 0; the constructor reads any nonzero byte as true.
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeValue(count)
        parcel.writeValue(limUpCount)
        parcel.writeValue(limUpTopDepth)
        parcel.writeValue(limUpCondsCount)
        parcel.writeValue(flag)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this creator by the name CREATOR to rebuild beans from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CoreHotspotBean> {
        override fun createFromParcel(parcel: Parcel): CoreHotspotBean {
            return CoreHotspotBean(parcel)
        }

        override fun newArray(size: Int): Array<CoreHotspotBean?> {
            return arrayOfNulls(size)
        }
    }
}
