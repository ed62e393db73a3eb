/*
 * Gson-mapped stage judgment record whose Block* fields are read from capitalized JSON keys, with
 * two getters that derive display values from it.
 */
package com.cyvivio.app.main.market.master.entity

import com.cyvivio.util.AppConfig
import com.google.gson.annotations.SerializedName
import unnamed.isHttpUrl

data class StageJudgmentBean(
    /**
     * 阶段判断ID
     */
    var id: Int? = -1,
    /**
     * 阶段判断标题
     */
    var title: String? = "",
    /***
     * 更新时间
     */
    @SerializedName("published_at")
    var publishedAt: String? = null,
    /**
     * 自定义日期
     */
    var customDate :String? = null,
    /**
     * 阶段ID
     */
    var stageId :Int?= -1,
    /**
     * 阶段标题
     */
    var stageTitle :String?= "",
    /**
     * 阶段配图
     */
    var stageCover :String?= "",

    @SerializedName("BlockID")
    var blockId: Int? = null,
    @SerializedName("BlockCode")
    var blockCode: String? = null,
    @SerializedName("BlockName")
    var blockName: String? = null,
    @SerializedName("BlockMarket")
    var blockMarket: Int? = null,
){

    /**
     * Null when stageCover is null or empty, returned unchanged when isHttpUrl accepts it, and
     * otherwise prefixed with AppConfig.cmsBaseUrl, so "a.png" becomes cmsBaseUrl + "a.png".
     */
    val imgUrl :String?
        get() = if (stageCover.isNullOrEmpty()) null else if(stageCover?.let { isHttpUrl(it) }==true) stageCover else AppConfig.cmsBaseUrl+stageCover

    /**
     * Falls back to blockName, which may itself be null, when title is null or empty.
     */
    val titleStr :String?
        get() = if (title.isNullOrEmpty()) blockName else title

}
