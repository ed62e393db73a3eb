/*
 * Wraps the list of UpDownNum entries that Gson reads from the JSON key res.
 */
package com.cyvivio.app.main.market.entity

import com.cyvivio.app.main.market.quotation.entity.UpDownNum
import com.google.gson.annotations.SerializedName

data class IndexUpDownResult(
    @SerializedName("res")
    var res: List<UpDownNum>
)
