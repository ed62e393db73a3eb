/*
 * Rewrites an MA chart title by replacing the five labels MA5 to MA120 in otherTitleContent with
 * the line titles of the index found under indexResult.name. Any failure, whether in the lookup or
 * from a missing or out-of-order label, is logged and the unchanged title is returned.
 */
package unnamed

import net.valvarex.quote.chart.entity.Index
import net.valvarex.quote.chart.view.TitleFormatter

/**
 * MA指标标头描述格式化
 */
class MaTitleFormatter : TitleFormatter {
    override fun formatTitle(titleLen: Int, otherTitleContent: String, indexResult: IndexResult, isRefresh: Int, preCheckFormula: String?): String {
        var index: Index? = null
        // A lookup exception leaves index null, which also falls through to the original text.
        try {
            index = IndexCacheUtils.findIndex(indexResult.name)
        } catch (e: Exception) {
            Logger.e(MaTitleFormatter::class.java.simpleName ,"格式化MA指标头部描述内容异常。")
        }
        var updateTitle = ""
        try {
            if (index != null) {
                // Expects MA5, MA10, MA20, MA60 and MA120 in this order; each label (3, 4, 4, 4
                // and 5 chars) is replaced by getLineTitle(0) to getLineTitle(4).
                val ma5 = otherTitleContent.indexOf("MA5")
                val ma10 = otherTitleContent.indexOf("MA10")
                val ma20 = otherTitleContent.indexOf("MA20")
                val ma60 = otherTitleContent.indexOf("MA60")
                val ma120 = otherTitleContent.indexOf("MA120")
                // Example: if MA60 is absent, indexOf gives -1, substring(ma20 + 4, -1) throws,
                // and the catch below returns otherTitleContent.
                updateTitle = (otherTitleContent.substring(0, ma5) + index.getLineTitle(0) +
                        otherTitleContent.substring(ma5 + 3, ma10) + index.getLineTitle(1) +
                        otherTitleContent.substring(ma10 + 4, ma20) + index.getLineTitle(2) +
                        otherTitleContent.substring(ma20 + 4, ma60) + index.getLineTitle(3) +
                        otherTitleContent.substring(ma60 + 4, ma120) + index.getLineTitle(4) +
                        otherTitleContent.substring(ma120 + 5))
            }
            // The title stays empty only when index is null, and in that case the original title
            // is returned.
            if (updateTitle.isNotEmpty()) {
                return updateTitle
            }
        } catch (e: Exception) {
            Logger.e(MaTitleFormatter::class.java.simpleName ,"格式化MA指标头部描述内容异常。")
        }
        return otherTitleContent
    }
}
