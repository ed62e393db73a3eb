/*
 * Keeps a scrollable tab strip of chart indexes in step with the stored main and sub skill
 * selections. mergeSelectionLists rebuilds the selected, primary and secondary id lists from the
 * manager or from a filter source. rebuildTabs then reloads the indexes and turns them into tabs
 * flagged by that selection. refreshData merges only when a flag or the caller asks for it, while
 * reload always merges. Subclasses supply the view ids and handle tab clicks and index selection.
 */
package unnamed

import android.content.Context
import android.view.View
import com.cyvivio.app.entity.ViewItem
import com.cyvivio.app.widget.ScrollTabView
import com.cyvivio.app.widget.UnderlineTextView
import net.valvarex.quote.chart.entity.IndexCacheData
import net.valvarex.quote.chart.view.ChartThreadLocals

abstract class IndexTabPresenter(
    private val context: Context,
    private val containerView: View?,
    private val callback: ResultCallback2<IndexCacheData>?,
    protected val manager: IndexCacheManager
) {
    private var clickCallback: DebouncedClickListener? = null
    private var filterSource: IndexFilter? = null
    private var tabView: View? = null
    protected var scrollTabView: ScrollTabView? = null
    private val indexData: MutableList<IndexCacheData> = ArrayList()
    private val selectedIds: MutableList<String> = ArrayList() //选中状态Id
    private val primaryItems: MutableList<String> = ArrayList()
    private val secondaryItems: MutableList<String> = ArrayList()
    private val mainSkillIds: MutableList<String> = ArrayList()
    private val tabItems: MutableList<ViewItem> = ArrayList()
    private var selectedIndex = -1
    protected abstract val tabViewId: Int
    protected abstract val tabButtonId: Int

    protected abstract fun onTabItemClick(
        tabView: UnderlineTextView?,
        viewItem: ViewItem,
        position: Int
    )

    protected abstract fun onIndexSelected(
        icd: IndexCacheData,
        stv: ScrollTabView?,
        position: Int
    ): Boolean

    protected open fun loadIndexData(): MutableList<IndexCacheData> =
        manager.readAllSkillList(context).toMutableList()

    /**
     * bindViews runs during construction, so the subclass getters for tabViewId and tabButtonId
     * are read before the subclass body has initialised.
     */
    init {
        bindViews()
    }

    private fun onViewClicked(view: View) {
        clickCallback?.onViewClicked(view)
    }

    protected open fun validateAndSelect(
        icd: IndexCacheData,
        stv: ScrollTabView?,
        position: Int
    ): Boolean {
        val cycleList = icd.cycleList
        // An empty cycleList accepts any index. Otherwise selectedIndex must be in it; if not, a
        // toast is shown, the strip returns to its default item and false is returned without
        // calling onIndexSelected.
        if (cycleList.isNotEmpty() && !cycleList.contains(selectedIndex)) {
            ToastUtils.show(context, R.string.msg_trend_status_invalid)
            stv?.setCurrentItemDefault(position)//选中默认
            return false
        }
        return onIndexSelected(icd, stv, position)
    }

    private fun isSelected(icd: IndexCacheData): Boolean {
        return selectedIds.contains(icd.id)
    }

    private fun rebuildTabs() {
        // Reloads indexData first, so the tabs match the manager's current list.
        updateIndexData()
        val newTabs = indexData.map { p ->
            val text = NameTranslator.INSTANCE.translate(p.name) ?: ""
            val id = p.id ?: ""
            ViewItem.createItem(text, id, isSelected(p)) //是否选中
        }.toMutableList()
        tabItems.clear()
        tabItems.addAll(newTabs)

        scrollTabView?.setSupportedScrollWhileClicking(false)
        // An empty list leaves the strip's existing tabs untouched. Clicks pass the view on as an
        // UnderlineTextView, or as null when it is another type.
        if (newTabs.isNotEmpty())
            scrollTabView?.setTabs(newTabs) { view: View?, viewItem: ViewItem, position: Int ->
                onTabItemClick(
                    view as? UnderlineTextView,
                    viewItem,
                    position
                )
            }
    }

    protected fun findIndexById(id: String): IndexCacheData? =
        indexData.firstOrNull { it.id==id }

    protected fun updateIndexData() {
        val items = loadIndexData()
        mainSkillIds.clear()
        // mainSkillIds gathers the ids of items whose isMainSkill is false.
        for (item in items) {
            if (!item.isMainSkill) { //不是主技能Key
                mainSkillIds.add(item.id)
            }
        }
        indexData.clear()
        indexData.addAll(items)
    }

    protected open fun setTabVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        tabView?.visibility = visibility
    }

    /**
     * Read from the manager on every access, not cached.
     */
    val savedIds: List<String>
        get() = manager.getMainSkillKeys(context)

    fun mergeSelectionLists() {
        val primary = savedIds.toMutableList() //获取主技能key列表
        val secondary = getDefaultIds().toMutableList()

        // Each non-null filter list replaces its counterpart on its own. For example, saved [a,b],
        // defaults [d], filter main [c] and filter sub null give selectedIds [c,d], primary [c]
        // and secondary [d].
        filterSource?.let { fs ->
            val list1 = fs.mainSkills
            val list2 = fs.subSkills
            if (list1 != null) {
                primary.clear()
                primary.addAll(list1)
            }
            if (list2 != null) {
                secondary.clear()
                secondary.addAll(list2)
            }
        }
        selectedIds.clear()
        primaryItems.clear()
        secondaryItems.clear()
        // selectedIds holds the primary ids followed by the secondary ids, so an id found in both
        // lists appears twice.
        selectedIds.addAll(primary)
        selectedIds.addAll(secondary)
        primaryItems.addAll(primary)
        secondaryItems.addAll(secondary)
    }

    fun getDefaultIds(): MutableList<String> = manager.getSubSkillKeys(context).toMutableList()

    fun refresh() {
        refreshData(false)
    }

    open fun refreshData(excludeSubSkill: Boolean) {
        val display = manager.getDisplayFlag() ?: false
        val isRef = ChartThreadLocals.scrollEnabled.get() ?: false
        if (display) {
            manager.setTrendFlag(false)
        }
        // The thread-local is reset only for the current thread, so a later refresh on this thread
        // skips the merge unless another condition holds.
        if (isRef) {
            ChartThreadLocals.scrollEnabled.set(false)
        }
        // refresh passes false, so it re-merges only when one of the flags is set; otherwise the
        // tabs are rebuilt from the existing selection.
        if (isRef || display || excludeSubSkill) { //更新它的选中状态
            mergeSelectionLists()
        }
        rebuildTabs()
    }

    open fun reload() {
        mergeSelectionLists()
        rebuildTabs()
    }

    fun setFilterSource(fs: IndexFilter?) {
        this.filterSource = fs
    }

    protected fun getContext(): Context {
        return this.context
    }

    fun setContainerVisibility(visibility: Int) {
        containerView?.visibility = visibility
    }

    protected fun getSelectedIds(): MutableList<String> {
        return selectedIds
    }

    /**
     * Returns a copy, whereas getPrimaryItems and getSelectedIds hand subclasses the live lists.
     */
    fun getPrimaryIds(): List<String> {
        val result = mutableListOf<String>()
        result.addAll(primaryItems)
        return result
    }

    fun getSecondaryIds(): List<String> {
        val result = mutableListOf<String>()
        result.addAll(secondaryItems)
        return result
    }

    protected fun getCallback(): ResultCallback2<IndexCacheData>? {
        return callback
    }

    protected fun getPrimaryItems(): MutableList<String> {
        return primaryItems
    }

    protected fun getSecondaryItems(): MutableList<String> {
        return secondaryItems
    }

    protected fun bindViews() {
        scrollTabView = containerView?.findViewById(tabViewId)
        tabView = containerView?.findViewById(tabButtonId)
        // Debounced clicks on the tab button are forwarded to clickCallback when one is set.
        tabView?.setOnClickListener(object : DebouncedClickListener() {
            override fun onViewClicked(view: View) {
                this@IndexTabPresenter.onViewClicked(view)
            }
        })
    }
}
