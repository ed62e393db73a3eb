/*
 * Holds one historical hotspot block, parsed by Gson, with the block fields mapped to capitalised
 * JSON keys. Fields without @SerializedName use their own names, and every field is nullable with
 * an empty, zero or null default.
 */
package com.cyvivio.app.main.market.hotspot.entity

import com.google.gson.annotations.SerializedName

data class HotspotHistoricalBean(
    /**板块名称*/
    @SerializedName("BlockName")
    var blockName: String? = "",

    @SerializedName("BlockName_T")
    var blockNameTW: String? = "",


    @SerializedName("BlockCode")
    var blockCode: String? = "",

    /**板块id*/
    @SerializedName("BlockID")
    var blockID: Int? = 0,

    /**板块市场类型*/
    @SerializedName("BlockMarket")
    var blockMarket: Int? = 0,

    /**推荐时间*/
    var recommendedTime: String? = "",

    var firstDateTime: String? = "",

    /**推荐个股数*/
    var recommendedNum: Int? = 0,

    var stockList: List<HotspotHistoricalStockBean>? = null,



    )
