/*
 * Looks up a factor's value type by list name and factor name. The factor-type XML is parsed into
 * a shared in-memory map the first time a lookup finds that map empty, and clearCache empties it
 * so the next lookup parses again.
 */
package unnamed

import android.content.Context
import net.valvarex.quote.chart.helper.FactorTypeXmlParser
import net.valvarex.quote.chart.helper.FactorValueType
import net.valvarex.quote.chart.helper.entity.FactorTypeEntity

object FactorTypeCache
{
    private val factorListsLazy = lazy {
        mutableMapOf<String, List<FactorTypeEntity>>()
    }

    private val factorLists by factorListsLazy

    fun clearCache()
    {
        factorLists.clear()
    }

    fun getFactorValueType(context: Context, listName: String, factorName: String): FactorValueType
    {
        if (factorLists.isEmpty())
        {
            factorLists.putAll(FactorTypeXmlParser(context).parseFactorTypes())
        }

        val indexList = factorLists[listName]
        // An unknown list name or a list with no entries gives TIME_VALUE without searching for
        // the factor.
        if (indexList.isNullOrEmpty())
            return FactorValueType.TIME_VALUE

        val itemType = indexList.firstOrNull { entity -> entity.name == factorName }?.valueType

        // valueType 1 gives DOUBLE and 2 gives STRING; any other code, or a factor name not in the
        // list, gives TIME_VALUE.
        return when (itemType)
        {
            1 -> FactorValueType.DOUBLE
            2 -> FactorValueType.STRING
            else -> FactorValueType.TIME_VALUE
        }
    }

    fun getIndexVersion(): String
    {
        return "index2.0.3"
    }
}
