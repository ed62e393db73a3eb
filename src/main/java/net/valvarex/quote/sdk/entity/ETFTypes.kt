/*
 * Wraps the ETF filter categories. Each of the five raw item lists is turned into a list of
 * ETFItem wrappers once, when the object is built. The wrapper lists are new lists, so later edits
 * to the raw lists do not change them.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZETFTypes

/**
 * 交易所交易基金(ETF)
 */
class ETFTypes(val data: DZETFTypes) {

    val typeList: List<ETFItem> = getList(data.typeList)

    val publisherList: List<ETFItem> = getList(data.publisherList)

    val assetTypeList: List<ETFItem> = getList(data.assetTypeList)

    val investAreaList: List<ETFItem> = getList(data.investAreaList)

    val investDirectionList: List<ETFItem> = getList(data.investDirectionList)

    /**
     * A null or empty input gives an empty list, so none of the five list properties is ever null.
     */
    private fun getList(list: List<DZETFTypes.DZETFItem>?): List<ETFItem> {
        if (list == null || list.isEmpty())
            return emptyList()

        val result = ArrayList<ETFItem>()
        for (item in list)
            result += ETFItem(item)
        return result
    }

    /**
     * Asks the wrapped raw object; the converted lists are not checked.
     */
    fun hasData(): Boolean = data.hasData()

    override fun toString(): String {
        return ("[typeList=$typeList, \npublisherList=$publisherList, \nassetTypeList=$assetTypeList"
                + ", \ninvestAreaList=$investAreaList, \ninvestDirectionList=$investDirectionList]")
    }
}
