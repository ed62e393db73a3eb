/*
 * Push listener that also receives lists of quotations, which may be null.
 */
package net.valvarex.quote.sdk

import net.valvarex.quote.sdk.entity.Quotation

interface QuotePush : Push {

    fun onQuoteListPush(dataList: List<Quotation>?)
}
