/*
 * Holds one 龙虎榜 stock entry that Gson fills from JSON and that Android can pass through a Parcel.
 * The secondary constructor and writeToParcel must keep the same field order. CREATOR rebuilds
 * instances through that constructor.
 */
package com.cyvivio.app.main.market.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 龙虎榜股票
 */
data class LhbStock(
    @SerializedName("Type")
    var type: Int = 0,
    @SerializedName("Market")
    var market: Int = 0,
    @SerializedName("Code")
    var code: String? = "",
    @SerializedName("LhbID")
    var lhbId: Int = 0,
    @SerializedName("CapitalType")
    var capitalType: String? = "",

    var onListDate: String? = ""

) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them: int, int, string, int, string,
     * string. Reordering either side shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeInt(market)
        parcel.writeString(code)
        parcel.writeInt(lhbId)
        parcel.writeString(capitalType)
        parcel.writeString(onListDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion as CREATOR, so it must keep that name.
     */
    companion object CREATOR : Parcelable.Creator<LhbStock> {
        override fun createFromParcel(parcel: Parcel): LhbStock {
            return LhbStock(parcel)
        }

        override fun newArray(size: Int): Array<LhbStock?> {
            return arrayOfNulls(size)
        }
    }
}
