/*
 * Holds strings that Gson fills from a JSON object, each field taking the key named in its
 * SerializedName annotation.
 */
package com.cyvivio.app.main.user.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys absent from the JSON stay empty; vipConsultation is read
 * from serviceIp.
 */
data class TdUrlBean(
    //服务中心地址
    @SerializedName("serviceIp")
    val vipConsultation:String = "",
    //每日研报
    @SerializedName("dailyReports")
    val dailyReports:String = "",
    //独家见解
    @SerializedName("infoContent")
    val infoContent:String = "",
    //技术观点
    @SerializedName("kline")
    val kline:String = "",
    //私募秘籍 & 涨停板&直播
    @SerializedName("limitBoard")
    val limitBoard:String = "",
    @SerializedName("privateSecrets")
    val privateSecrets:String = "",
    @SerializedName("video")
    val video:String = ""
)
