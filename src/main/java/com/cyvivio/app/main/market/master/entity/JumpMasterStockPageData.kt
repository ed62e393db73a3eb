/*
 * Holds a Gson-mapped record of a block, a stage and a stock plus two date strings, and derives
 * display text from them: an image from the stage cover, a title from the block and a subtitle
 * from the stage title. Every nested type is also Serializable, so the whole object can go through
 * Java serialization.
 */
package com.cyvivio.app.main.market.master.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class JumpMasterStockPageData(
    @SerializedName("id")
    var id: Int?,
    @SerializedName("block")
    var block: Block?,
    @SerializedName("customDate")
    var customDate: String?,
    @SerializedName("stage")
    var stage: Stage?,
    @SerializedName("stock")
    var stock: Stock?,
    var selectedTime: String?
) : Serializable {
    /**
     * Gson reads most fields here from capitalized JSON keys such as "BlockName", while title uses
     * a lowercase key.
     */
    data class Block(
        @SerializedName("BlockCode")
        var blockCode: String?,
        @SerializedName("BlockID")
        var blockID: Int?,
        @SerializedName("BlockMarket")
        var blockMarket: Int?,
        @SerializedName("BlockName")
        var blockName: String?,
        @SerializedName("title")
        var title: String?
    ): Serializable

    data class Stage(
        @SerializedName("cover")
        var cover: String?,
        @SerializedName("stageId")
        var stageId: Int?,
        @SerializedName("stageTitle")
        var stageTitle: String?
    ): Serializable

    data class Stock(
        @SerializedName("code")
        var code: String?,
        @SerializedName("market")
        var market: Int?,
        @SerializedName("name")
        var name: String?
    ): Serializable

    /**
     * Null when the stage or its cover is absent.
     */
    val imgUrl: String?
        get() = stage?.cover

    // Falls back to the block name when the block has no title
    val titleStr: String?
        get() {
            // A null block yields null. With title "" and blockName "Tech", the result is "Tech".
            return block?.let {
                if (it.title.isNullOrEmpty()) {
                    it.blockName
                } else {
                    it.title
                }
            }
        }

    val subTitleStr: String?
        get() = stage?.stageTitle

}
