/*
 * Models a banner entry read from JSON, where Gson maps the keys "title" to descr and "pic" to
 * imgWhite, and takes "link" and "type" under the same names.
 */
package com.cyvivio.app.main.user.bean

import com.google.gson.annotations.SerializedName

/**
 * Because jumpCode, jumpName and level have no defaults, the constructor has no no-argument form,
 * and callers must pass those three.
 */
data class BannerInfo(@SerializedName("title")
                      var descr: String? = "",
                      var orgCode: String? = "",
                      var imgBlack: String? = "",
                      @SerializedName("pic")
                      var imgWhite: String? = "",
                      var sortOrder: Int? = 0,
                      @SerializedName("link")
                      var link: String? = "",
                      @SerializedName("type")
                      var type: Int? = 0,
                      var jumpCode: String?,
                      var jumpName: String?,
                      var level: String?) {

    /**
     * level is a plain String, so a Level is matched against it through code, such as "gte20".
     */
    enum class Level(val code: String) {
        LT20("lt20"),
        GTE20("gte20"),
        ALL("all")
    }

}
