/*
 * Keeps a list of block filter options and copies each selection change into both that list and
 * the selected-name list that the subclass supplies. Entries are matched by display name. Both
 * lists are mutable and handed out directly, and the option list is emptied when the ViewModel is
 * cleared.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cyvivio.app.main.market.dh.entity.BlockFilterProvider

abstract class BaseBlockFilterViewModel<T : BlockFilterProvider> : ViewModel() {
    // 板块筛选条件
    private val filterLiveData: MutableLiveData<List<T>> = MutableLiveData()
    // 所有的板块筛选条件都在这里
    private val filterList = mutableListOf<T>()
    // 选中的筛选条件名称
    abstract fun getSelectedNames(): MutableList<String>?

    fun getFilterLiveData(): MutableLiveData<List<T>> {
        return filterLiveData
    }

    fun getFilterList(): MutableList<T> {
        return filterList
    }

    /**
     * Only the first option with the same show name takes the new state. If no option matches, the
     * name list still changes, and selecting one name twice adds it twice.
     */
    fun updateFilter(bean: T) {
        val savedFilter = filterList.firstOrNull { bean.getShowName() == it.getShowName() }

        savedFilter?.setSelected(bean.isSelected())

        if (bean.isSelected()) {
            getSelectedNames()?.add(bean.getShowName())
        } else {
            val selectedName = getSelectedNames()?.firstOrNull { it == bean.getShowName() }
            if (selectedName != null) {
                getSelectedNames()?.remove(selectedName)
            }
        }
    }


    override fun onCleared() {
        filterList.clear()
    }
}
