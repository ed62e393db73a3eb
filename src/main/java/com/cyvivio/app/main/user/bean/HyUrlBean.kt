/*
 * Holds a set of string values read from JSON through Gson, one field per key with the same name.
 * Going by the existing comments, most are page or module addresses, such as customer service,
 * live room, news details and VIP consultation; serviceIp has no comment saying what it holds.
 */
package com.cyvivio.app.main.user.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. As a result,
 * a key that is missing from the JSON leaves its field as an empty string.
 */
data class HyUrlBean(
    @SerializedName("serviceIp")
    val serviceIp: String = "",

    /**
     *  客服地址
     */
    @SerializedName("customerServiceMessage")
    val customerServiceMessage: String = "",

    /**
     * 每日必选
     */
    @SerializedName("dailyPicks")
    val dailyPicks: String = "",

    @SerializedName("financeAnalysis")
    val financeAnalysis: String = "",

    /**
     * 盘前事件
     */
    @SerializedName("forwardEvents")
    val forwardEvents: String = "",

    /**
     * 历史记录模块
     */
    @SerializedName("history")
    val history: String = "",

    /**
     * 信息内容模块地址
     */
    @SerializedName("infoContent")
    val infoContent: String = "",

    @SerializedName("investment")
    val investment: String = "",

    /**
     * 记录与日记
     */
    @SerializedName("latentDiaries")
    val latentDiaries: String = "",

    /**
     * 直播室
     */
    @SerializedName("liveRoom")
    val liveRoom: String = "",

    @SerializedName("mailbox")
    val mailbox: String = "",

    /**
     * 消息模块
     */
    @SerializedName("messageCentre")
    val messageCentre: String = "",

    /**
     * 新闻详情
     */
    @SerializedName("newsDetails")
    val newsDetails: String = "",

    @SerializedName("office")
    val office: String = "",

    @SerializedName("realTime")
    val realTime: String = "",

    @SerializedName("redisc")
    val redisc: String = "",

    /**
     * 复盘详情地址
     */
    @SerializedName("reviewDetails")
    val reviewDetails: String = "",

    @SerializedName("stockInspec")
    val stockInspec: String = "",

    /**
     * vip投顾地址
     */
    @SerializedName("vipConsultation")
    val vipConsultation: String = ""
)
