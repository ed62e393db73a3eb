/*
 * Wraps LiveBean entries read from the JSON key "object", which is a Kotlin keyword, alongside an
 * Int type.
 */
package com.cyvivio.app.entity

import com.google.gson.annotations.SerializedName

data class LiveItem(
    @SerializedName("object")
    var objects: List<LiveBean>? = null,
    var type: Int? = 0
)
