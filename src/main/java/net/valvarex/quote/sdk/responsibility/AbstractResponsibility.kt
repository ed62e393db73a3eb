/*
 * Defines a base class for quote request handlers that talk through a client bridge. The bridge
 * and its url are stored by bindClient, so that call has to come before any code that reads client
 * or url. The class also expands composite field groups into a list of atomic fields with no
 * duplicates, and it supplies a request id.
 */
package net.valvarex.quote.sdk.responsibility

import net.valvarex.quote.sdk.A1BuySellFastField
import net.valvarex.quote.sdk.A5BuySellFastField
import net.valvarex.quote.sdk.AllFastField
import net.valvarex.quote.sdk.ClientBinder
import net.valvarex.quote.sdk.ClientBridgeListener
import net.valvarex.quote.sdk.Field
import net.valvarex.quote.sdk.FinanceFastField
import net.valvarex.quote.sdk.HK10BuySellFastField
import net.valvarex.quote.sdk.HK1BuySellFastField
import net.valvarex.quote.sdk.HK5BuySellFastField
import net.valvarex.quote.sdk.QuotationFastField
import net.valvarex.quote.sdk.SpecialFundFastField
import net.valvarex.quote.sdk.SpecialFutureFastField
import net.valvarex.quote.sdk.SpecialIndexFastField
import net.valvarex.quote.sdk.SpecialOptionFastField
import net.valvarex.quote.sdk.SpecialStockFastField
import net.valvarex.quote.sdk.SpecialWarrantFastField
import net.valvarex.quote.sdk.SymbolFastField
import net.valvarex.quote.sdk.UpDownFastField
import net.valvarex.quote.sdk.Utils

abstract class AbstractResponsibility : ClientBinder {

    /**
     * Only bindClient sets this field, and it stays null until then.
     */
    var client: ClientBridgeListener? = null
    var url: String = ""

    override fun bindClient(clientBridge: ClientBridgeListener?) {
        this.client = clientBridge
        // A null bridge clears client and sets url to an empty string, so url is never null.
        this.url = clientBridge?.url ?: ""
    }

    /***
     * 如果查询字段是有字段列表的，用这方法可以把字段转化成原子字段
     */
    fun checkFastFieldBy(fields: List<Field>?): List<Field>? {
        // A null list comes back as null and an empty list comes back unchanged, so callers still
        // see the difference between the two.
        if (fields.isNullOrEmpty())
            return fields
        // mutableSetOf keeps insertion order and drops repeats, so an overlapping pair such as
        // allFields with symbolFields adds each atomic field only once, at its first position.
        val fastFields: MutableSet<Field> = mutableSetOf()
        fields.forEach {
            when (it) {
                Field.allFields -> fastFields.addAll(AllFastField().getFields())
                Field.symbolFields -> fastFields.addAll(SymbolFastField().getFields())
                Field.quotationFields -> fastFields.addAll(QuotationFastField().getFields())
                Field.financeFields -> fastFields.addAll(FinanceFastField().getFields())
                Field.aBuySellFields1 -> fastFields.addAll(A1BuySellFastField().getFields())
                Field.aBuySellFields5 -> fastFields.addAll(A5BuySellFastField().getFields())
                Field.hkBuySellFields1 -> fastFields.addAll(HK1BuySellFastField().getFields())
                Field.hkBuySellFields5 -> fastFields.addAll(HK5BuySellFastField().getFields())
                Field.hkBuySellFields10 -> fastFields.addAll(HK10BuySellFastField().getFields())
                Field.stockFields -> fastFields.addAll(SpecialStockFastField().getFields())
                Field.indexFields -> fastFields.addAll(SpecialIndexFastField().getFields())
                Field.warrantFields -> fastFields.addAll(SpecialWarrantFastField().getFields())
                Field.futureFields -> fastFields.addAll(SpecialFutureFastField().getFields())
                Field.optionFields -> fastFields.addAll(SpecialOptionFastField().getFields())
                Field.fundFields -> fastFields.addAll(SpecialFundFastField().getFields())
                Field.indexUpDownFields -> fastFields.addAll(UpDownFastField().getFields())
                else -> fastFields.add(it)
            }
        }
        return fastFields.toList()
    }
    /**
     * The getter calls Utils.getReqId on every read, so no value is kept in this object.
     */
    val reqId: String
        get() = Utils.getReqId()
    companion object {
        const val RETRY_COUNT = 1
    }
}
