/*
 * Sets up the master stock page. The JumpMasterStockPageData passed under "object" is read into
 * pageData and handed to the stats and quote child fragments this class creates. An empty stage
 * selection resets the list instead of reaching the parent handler.
 */
package unnamed

import android.os.Bundle
import com.cyvivio.app.main.market.master.entity.JumpMasterStockPageData
import com.cyvivio.app.main.market.master.entity.ViewStageJudgmentBean

/**
 * 热点-大师选股-算法选股-精选策略-基础版
 */
class MasterStockPageFragment : MasterStockFragment2() {

    /**
     * Null when there are no arguments or the "object" entry is not a JumpMasterStockPageData. The
     * create methods pass on whatever value it holds when they run, so null is possible.
     */
    private var pageData: JumpMasterStockPageData? = null

    override fun readArguments(arguments: Bundle?) {
        arguments?.let {
            pageData = it.getSerializable("object") as? JumpMasterStockPageData
        }
    }
    override fun createListFragment(): MasterSelectedFragment {
        return MasterSelectedFragment()
    }

    override fun createStatsFragment(): MasterStatsFragment {
        return MasterStockStatsFragment.newInstance(false, pageData)
    }

    override fun createQuoteFragment(): MarketListFragment {
        return MasterStockListFragment.newInstance(pageData)
    }

    override fun syncStatsFragment() {
        (statsFragment as? MasterStockStatsFragment)?.refreshStats()
    }

    override fun onStagesSelected(stages: List<ViewStageJudgmentBean>?) {
        // With no stages selected, the list is reset only while isEnabled holds; otherwise nothing
        // happens.
        if (stages.isNullOrEmpty()) {
            if (isEnabled) {
                listFragment?.resetList()
            }
        } else {
            super.onStagesSelected(stages)
        }
    }

    companion object {
        fun newInstance(bean: JumpMasterStockPageData?): MasterStockFragment2 {
            val args = Bundle()
            args.putSerializable("object", bean)
            return MasterStockFragment2.newInstanceFor(args, MasterStockPageFragment::class.java)
        }
    }

}
