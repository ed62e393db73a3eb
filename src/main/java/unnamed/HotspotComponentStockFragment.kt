/*
 * Ranking list fragment for the stocks of one hotspot category. On restore, the category is read
 * from the "arg_four" entry and then sent as the only block in the view model's block ranking
 * request. The automatic request hook does nothing.
 */
package unnamed

import android.os.Bundle
import net.valvarex.quote.sdk.SortParams

class HotspotComponentStockFragment : HsRankingFragment() {
    /**
     * The default "0" matches the fallback used when restoring; an empty category makes
     * requestQuotes skip the request.
     */
    private var category : String = "0"
    override fun getSortTag(): String = "TAG_CORE_HOTSPOT_COMPONENT_STOCK"

    override fun getHeaderArrayId(): Int {
        return R.array.dh_hotspot_component_column2
    }

    fun setCategory(category: String) {
        this.category = category
    }

    override fun restoreShowState(savedInstanceState: Bundle?) {
        super.restoreShowState(savedInstanceState)
        savedInstanceState?.let {
            val category = it.getString("arg_four", "0")
            setCategory(category)
        }

    }

    /**
     * Left empty, so this hook issues no request.
     */
    override fun requestIfNeeded() {
    }


    override fun requestQuotes(sortField: String, sortParams: SortParams) {
        if (category.isEmpty()) {
            return
        }
        viewModel.requestBlockRanking(arrayOf(category), sortField, sortParams)
    }

    companion object {
        fun newInstance(from: Int, code: String, latest: Int, more: Boolean): HotspotComponentStockFragment {
            val fragment = HotspotComponentStockFragment()
            val args = Bundle()
            args.putInt("from", from)
            args.putString("arg_three", code)
            args.putBoolean("loadMore", more)
            // latest is stored as a string under "arg_four", the same key restoreShowState reads
            // the category from; for example, latest 5 is stored as "5".
            args.putString("arg_four", latest.toString())
            if (more) {
                args.putBoolean("arg_three", true)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
