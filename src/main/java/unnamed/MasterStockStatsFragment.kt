package unnamed

import android.os.Bundle
import com.cyvivio.app.main.market.master.entity.JumpMasterStockPageData
import com.cyvivio.app.main.market.master.entity.ViewStageJudgmentBean

/**
 * The stage panel of a master stock page opened from a jump (MasterStockPageFragment): it shows the
 * one stage named by the page data, already selected, so the list below shows that stage's stocks.
 * Whether the user may toggle it off is set by the "arg" flag.
 */
class MasterStockStatsFragment : MasterStatsFragment() {

    private var selectable = false

    private var pageData: JumpMasterStockPageData? = null

    override fun readArguments(arguments: Bundle?) {
        arguments?.let {
            selectable = it.getBoolean("arg")
            pageData = it.getSerializable("object") as? JumpMasterStockPageData
        }
    }

    override fun initData() {
        super.initData()
        refreshStats()
    }

    override fun toggleSelection(position: Int) {
        if (selectable) {
            super.toggleSelection(position)
        }
    }

    /**
     * Shows the page data's stage as the only, selected item; without page data nothing changes.
     */
    fun refreshStats() {
        val data = pageData ?: return
        updateStages(listOf(ViewStageJudgmentBean.create(data)))
    }

    companion object {
        fun newInstance(selectable: Boolean, pageData: JumpMasterStockPageData?): MasterStockStatsFragment {
            val fragment = MasterStockStatsFragment()
            fragment.arguments = Bundle().apply {
                putBoolean("arg", selectable)
                putSerializable("object", pageData)
            }
            return fragment
        }
    }
}
