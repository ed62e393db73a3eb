/*
 * Keeps a list of sort header items for each tag, stored as JSON in ChartSettings under
 * sp_sort_head. getSortHeads first runs a one-time init for the tags it recognises. That init
 * writes an empty list and sets a done flag under a store name specific to the tag. It then reads
 * and parses the tag's JSON. Read and write failures are printed and swallowed, so callers get an
 * empty list or a skipped save instead of an exception.
 */
package unnamed

import android.content.Context
import com.cyvivio.app.main.market.dh.entity.SortHeadItem
import com.google.gson.reflect.TypeToken

class SortHeadStore {

    private fun initStockTitles(context: Context, scName: String) {
        val spName: String
        // Each recognised tag maps to its own flag store name; any other tag returns at once
        // without init.
        when (scName) {
            "TAG_MASTER_SELECTED" -> {
                spName = "sp_master_stock_titles_init_1"
            }

            "TAG_CORE_HOTSPOT_AI_STOCK_SELECTION" -> {
                spName = "sp_ai_stock_titles_init_4"
            }

            "TAG_OPTION" -> {
                spName = "sp_ai_option_stock_titles_init_1"
            }

            "TAG_SMART_INVESTMENT_SELECTION" -> {
                spName = "sp_smart_investment_selection_stock_titles_init_0"
            }

            "TAG_LIMIT_UP_QUEUE" -> {
                spName = "sp_limit_up_stock_titles_init_0"
            }

            "TAG_LIMIT_NOT_UP_QUEUE" -> {
                spName = "sp_limit_not_up_stock_titles_init_0"
            }

            "TAG_LiM_UP_FIXED" -> {
                spName = "sp_limit_up_fixed_stock_titles_init_0"
            }

            "TAG_LiM_UP_AUCTION" -> {
                spName = "sp_limit_up_auction_stock_titles_init_0"
            }

            else -> return
        }
        try {
            val hasInit = ChartSettings.getBoolean(context, spName, scName, false)
            // On the first call for a tag, its saved headers are reset to empty and the flag is
            // set, so later calls keep whatever was saved since. Because the flag lives under
            // spName, moving a tag to a new spName makes the false default apply again and resets
            // that tag once more.
            if (!hasInit) {
                saveSortHeads(context, scName, emptyList())
                ChartSettings.putBoolean(context, spName, scName, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getSortHeads(context: Context, tag: String): List<SortHeadItem> {
        // 初始化股票列表配置项
        initStockTitles(context, tag)

        // Stays empty when nothing is stored, the stored string is empty, or parsing throws.
        var list: List<SortHeadItem> = ArrayList()
        try {
            val json = ChartSettings.getString(context, "sp_sort_head", tag, "")
            if (json?.isNotEmpty() == true) {
                // The anonymous TypeToken subclass keeps the full List<SortHeadItem> type, which
                // erasure would otherwise lose.
                val type = object : TypeToken<List<SortHeadItem>>() {}.type
                val heads: List<SortHeadItem> = JsonUtils.jsonToBeanList(json, type)
                list = heads
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    fun saveSortHeads(
        context: Context,
        scName: String?,
        list: List<SortHeadItem>
    ) {
        // Null or blank tags are ignored, so no entry is written under a blank key.
        if (scName.isNullOrBlank()) return
        try {
            ChartSettings.putString(
                context,
                "sp_sort_head",
                scName,
                JsonUtils.toJsonString(list)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
