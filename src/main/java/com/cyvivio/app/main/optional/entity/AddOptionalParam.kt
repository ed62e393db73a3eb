/*
 * Names a stock to add to a group by group id, market code and stock code.
 */
package com.cyvivio.app.main.optional.entity

import com.cyvivio.app.main.market.quotation.MarketUtils
import unnamed.Keyed
import unnamed.NumberUtils

data class AddOptionalParam(
        var groupId: Int = 0,
        var marketCode: String = "",
        var stockCode: String = ""
) : Keyed {

    /**
     * The key is built by MarketUtils from the market code parsed to a number, plus the stock
     * code.
     */
    override fun getKey(): String = MarketUtils.getKey(NumberUtils.parseInt(marketCode), stockCode)

}
