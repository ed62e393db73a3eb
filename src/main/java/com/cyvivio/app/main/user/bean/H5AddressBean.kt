/*
 * Carries Gson-parsed JSON: six string-to-string maps and one string, each filled from the JSON
 * key named in its annotation.
 */
package com.cyvivio.app.main.user.bean

import com.google.gson.annotations.SerializedName

data class H5AddressBean(

    @SerializedName("huiyang")
    val hyUrMap: Map<String, String>,

    @SerializedName("tianding")
    val tdUrlMap: Map<String, String>,

    @SerializedName("guduoduo")
    val gddMap: Map<String, String>,

    @SerializedName("dianhuo")
    val dhMap: Map<String, String>,

    @SerializedName("infoServer")
    val infoServer: String,

    @SerializedName("dianhuo_h5")
    val dhH5Map: Map<String, String>,

    val stock: Map<String, String>
)
