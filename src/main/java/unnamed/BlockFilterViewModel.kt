/*
 * Loads filter blocks for a trade day from the repository, marks each one checked when its name is
 * in the current selection, and posts the list through the base class's live data. The selection
 * and the and/or match mode are held here for callers. Only an unfiltered load also replaces the
 * cached full filter list.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.market.corehotspot.entity.AiSelectedBlockFilterBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BlockFilterViewModel(
    private val repository: WisdomRepository
) : BaseBlockFilterViewModel<AiSelectedBlockFilterBean>() {

    private lateinit var tradeDay: String

    private val selectedBlockNames = mutableListOf<String>()

    /**
    true：须同时满足所选条件（and）
    false：满足其中之一即可（or）
     */
    private var matchAll = true
    override fun getSelectedNames(): MutableList<String>? {
        return selectedBlockNames
    }

    fun getMatchMode(): String {
        return if (matchAll) {
            "and"
        } else {
            "or"
        }
    }

    fun setMatchAll(matchAll: Boolean) {
        this.matchAll = matchAll
    }

    fun loadFilterBlocks(
        tradeDay: String,
        blockName: String = ""
    ) {
        // This runs on the IO dispatcher, so results are posted to the live data rather than set.
        viewModelScope.launch(Dispatchers.IO) {
            this@BlockFilterViewModel.tradeDay = tradeDay
            val result = repository.queryAiSelectionAllBlocks(tradeDay, blockName)
            if (result.isSuccess) {
                val items = markSelected(result.data)
                getFilterLiveData().postValue(items)
                // An empty blockName marks the full, unfiltered load; name searches update only
                // the live data and leave the cached list alone.
                if (blockName.isEmpty()) {
                    synchronized(this@BlockFilterViewModel) {
                        getFilterList().clear()
                        getFilterList().addAll(items)
                    }
                }
            }
        }
    }

    /**
     * This is synchronized with setSelectedNames, so the checked flags are computed against one
     * consistent selection. A null list yields an empty list.
     */
    @Synchronized
    private fun markSelected(list: List<AiSelectedBlockFilterBean>?):
            List<AiSelectedBlockFilterBean> {
        list?.forEach { item ->
            item.isChecked = selectedBlockNames.contains(item.blockName)
        }
        return list ?: emptyList()
    }

    @Synchronized
    fun setSelectedNames(blockNames: MutableList<String>) {
        selectedBlockNames.clear()
        if (blockNames.isNotEmpty()) {
            selectedBlockNames += blockNames
        }
    }

}
