/*
 * Chooses a title formatter by exact indicator name and delegates the whole call to it. MA and two
 * Chinese-named indicators get dedicated formatters; any other name uses DefaultTitleFormatter.
 */
package unnamed

import net.valvarex.quote.chart.view.DefaultTitleFormatter
import net.valvarex.quote.chart.view.ExtendedTitleFormatter
import net.valvarex.quote.chart.view.TitleFormatter

class IndexViewSelector : ExtendedTitleFormatter {
    override fun formatTitle(
        index: Int,
        otherTitleContent: String,
        indexResult: IndexResult,
        count: Int,
        result: String?
    ): String {
        // The dedicated formatters are constructed anew on each call, while DefaultTitleFormatter
        // is referenced as a single object.
        val formatter: TitleFormatter = when (indexResult.name) {
            "MA" -> MaTitleFormatter()
            "赚钱效应" -> ProfitEffectTitleProvider()
            "连板高度" -> PromotionTitleProvider()
            else -> DefaultTitleFormatter
        }

        return formatter.formatTitle(index, otherTitleContent, indexResult, count, result)
    }
}
