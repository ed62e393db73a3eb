package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cyvivio.app.main.optional.entity.NewOptionalGroup
import com.cyvivio.app.main.optional.entity.OptionalBean
import net.valvarex.quote.sdk.SortParams

/**
 * Watch-list page model (OptionalFragment2): holds the session's OptionalGroupManager, the groups it
 * fetched, and hands the sorted rows of a group to the page through live data.
 *
 * - resultLiveData: (group id, rows, scroll flag) of a finished load; a failed or empty load gives
 *   an empty row list.
 * - currentPageLiveData: the id of a group whose load is still pending.
 * - beansLiveData: the rows appended by loadMore.
 * - noMoreLiveData: true when loadMore has no further rows.
 */
class OptionalViewModel : ViewModel(), OptionalDataListener {

    val resultLiveData = MutableLiveData<Triple<Int, List<OptionalBean>, Boolean>>()
    val beansLiveData = MutableLiveData<List<OptionalBean>>()
    val currentPageLiveData = MutableLiveData<Int>()
    val noMoreLiveData = MutableLiveData<Boolean?>()

    /** The groups of the last group fetch; cleared by clearGroups. */
    val groups: MutableList<NewOptionalGroup> = mutableListOf()

    private var manager: OptionalGroupManager? = null

    /**
     * Creates the manager for this session. Group results pass through this model (to keep the
     * groups) and then on to callback.
     */
    fun setSession(sessionCode: String, callback: OptionalCallback) {
        manager = OptionalGroupManager(sessionCode, object : OptionalStockCallback by callback {
            override fun onGroupsCreated(groups: MutableList<NewOptionalGroup>, code: Int, message: String?) {
                synchronized(this@OptionalViewModel.groups) {
                    this@OptionalViewModel.groups.clear()
                    this@OptionalViewModel.groups.addAll(groups)
                }
                callback.onGroupsCreated(groups, code, message)
            }
        })
    }

    /** A new login: later requests go out with the new session code. */
    fun refreshSession(sessionCode: String) {
        manager?.sessionCode = sessionCode
    }

    /** Fetches the groups again; the result reaches the session callback. */
    fun refresh() {
        manager?.syncGroups()
    }

    fun clearGroups() {
        synchronized(groups) {
            groups.clear()
        }
    }

    /** Number of stocks in the group, 0 for an unknown group. */
    fun getGroupSize(groupId: Int): Int {
        return manager?.groups?.firstOrNull { it.id == groupId }?.stocks?.size ?: 0
    }

    /** Sorts the group at tab position index by sortField ("N" keeps the group's own order). */
    fun sortRemote(index: Int, sortField: String, sortOrder: String) {
        manager?.sortGroupById(index, this, sortField, sortOrder)
    }

    /** Sorts the group with this id by sortField ("N" keeps the group's own order). */
    fun sortPreview(groupId: Int, sortField: String, sortOrder: String) {
        manager?.sortGroupByField(groupId, this, sortField, sortOrder)
    }

    /** Ranks the whole group by sortField in the order sortParams asks ("D" descending). */
    fun rankSymbols(groupId: Int, sortField: String, sortParams: SortParams) {
        manager?.sortGroupByField(groupId, this, sortField, if (sortParams.desc) "D" else "A")
    }

    /**
     * A load gives the whole group at once, so more rows come only from the last loaded rows of
     * this group past begin; when there are none, noMoreLiveData turns true.
     */
    fun loadMore(groupId: Int, begin: Int) {
        val rows = OptionalGroupManager.optionalCache[groupId]
        if (rows == null || begin >= rows.size) {
            noMoreLiveData.postValue(true)
        } else {
            beansLiveData.postValue(ArrayList(rows.subList(begin, rows.size)))
        }
    }

    fun createGroup(groupName: String) {
        manager?.createGroup(groupName)
    }

    override fun onLoading(type: Int) {
        currentPageLiveData.postValue(type)
    }

    override fun onDataLoaded(type: Int, list: List<OptionalBean>, reversed: Boolean) {
        resultLiveData.postValue(Triple(type, list, reversed))
    }

    override fun onFailed(type: Int) {
        resultLiveData.postValue(Triple(type, emptyList(), false))
    }
}
