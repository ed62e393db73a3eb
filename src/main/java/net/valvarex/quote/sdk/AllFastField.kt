/*
 * Merges the field lists of ten field groups into one list without duplicates.
 */
package net.valvarex.quote.sdk

import java.util.LinkedHashSet

/**
 * 所有标签列表（去重）
 */
class AllFastField : FastField {
    override fun getFields(): MutableList<Field> {
        // Insertion order is kept, so a field listed by two groups appears once, at the place of
        // the group added earlier; every call rebuilds all groups.
        val allList = LinkedHashSet<Field>()
        allList.addAll(SymbolFastField().getFields())
        allList.addAll(QuotationFastField().getFields())
        allList.addAll(FinanceFastField().getFields())
        allList.addAll(SpecialStockFastField().getFields())
        allList.addAll(SpecialIndexFastField().getFields())
        allList.addAll(SpecialWarrantFastField().getFields())
        allList.addAll(SpecialFutureFastField().getFields())
        allList.addAll(SpecialOptionFastField().getFields())
        allList.addAll(SpecialFundFastField().getFields())
        allList.addAll(OtherFastField().getFields())
        return allList.toMutableList()
    }

}
