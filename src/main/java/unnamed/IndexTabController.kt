/*
 * Extends the index tab presenter to manage chart indicator tabs, with an optional volume-only
 * mode. setIndexEnabled switches the mode, installs or removes a filter and reloads, after which
 * loadIndexData trims the list to VOL entries. A tab click first passes a validation step, then
 * toggleIndex swaps the selection within the main or secondary group, persists it through
 * postIndexUpdate on the main thread, and reports results through the callback.
 */
package unnamed

import android.content.Context
import android.view.View
import com.cyvivio.app.entity.ViewItem
import com.cyvivio.app.widget.ScrollTabView
import com.cyvivio.app.widget.UnderlineTextView
import net.valvarex.quote.chart.entity.IndexCacheData

class IndexTabController(
    context: Context,
    indexLayout: View,
    callback: ResultCallback2<IndexCacheData>,
    manager: IndexCacheManager
) : IndexTabPresenter(context, indexLayout, callback, manager), SecondaryIndexTabController {

    /**
     * 只显示成交量(VOL)指标
     */
    private var volumeOnly = false

    /**
     * The order matters: the flag and filter must be set before reload so loadIndexData and the
     * filter see the new mode.
     */
    override fun setIndexEnabled(volumeOnly: Boolean) {
        this.volumeOnly = volumeOnly
        // 直接显示指数内容，的选项卡全部隐藏
        setTabVisible(!volumeOnly)
        if (volumeOnly) {
            // In volume-only mode the filter offers no main indicators and only VOL as a secondary
            // one.
            setFilterSource(object : IndexFilter {

                override fun getSubSkills(): List<String> {
                    return findVolumeIndexes()
                }

                override fun getMainSkills(): List<String> {
                    return ArrayList()
                }
            })
        } else {
            setFilterSource(null)
        }
        //重新请求加载
        reload()
    }

    override fun onIndexSelected(index: IndexCacheData, scroll: ScrollTabView?, position: Int): Boolean {
        // Main indicators are always accepted; a secondary one is rejected when its id is already
        // among the secondary items.
        if (index.isMainSkill) {
            //主要
            return true
        } else {
            //副要
            val able = !getSecondaryItems().contains(index.id)
            if(!able) {
                val scrollView = scrollTabView
                scrollView?.apply {
                    // After 100 ms the tab at the clicked position is selected again, reading
                    // scrollTabView afresh when the runnable runs rather than using the captured
                    // view.
                    postDelayed({
                        this@IndexTabController.scrollTabView?.setCurrentItem(position)
                    }, 100)
                }
            }
            return able
        }
    }

    /**
     * Filtering happens after the base list is built, so volume-only mode keeps only entries whose
     * id is exactly VOL.
     */
    override fun loadIndexData(): MutableList<IndexCacheData> {
        val items = super.loadIndexData()
        return if (volumeOnly) {
            items.filter {
                it.id == "VOL"
            }.toMutableList()
        } else {
            items
        }
    }

    override fun onTabItemClick(itemView: UnderlineTextView?, item: ViewItem, position: Int) {
        findIndexById(item.id)?.let { index: IndexCacheData ->
            //首先判定是否空位，在进行处理
            if (!validateAndSelect(index, scrollTabView, position)) return@let
                val checked = itemView?.isSelected == true
                val replaced: String? = toggleIndex(index, checked)
                //默认位置操作
                scrollTabView?.getItemsOfType(ViewItem::class.java)?.apply {
                    // findIndex is -1 when replaced is null or not among the tab items, and is
                    // passed to setCurrentItemDefault as is.
                    val findIndex = indexOfFirst { item ->
                        item.id == replaced
                    }
                    scrollTabView?.setCurrentItemDefault(findIndex)
                    if (replaced != null) {
                        val next = findIndexById(replaced)
                        // A displaced main indicator is reported to the callback before the
                        // clicked index itself.
                        if (next?.isMainSkill == true) {
                            getCallback()?.onResult(next, 1, "success")
                        }
                    }
                }
            getCallback()?.onResult(index, 1, "success")
        }
    }

    override val tabViewId: Int get() {
        return R.id.tab_market_index_top
    }

    override val tabButtonId: Int get() {
        return View.NO_ID
    }

    private fun findVolumeIndexes(): List<String> {
        val find = getDefaultIds().filter {
            it == "VOL"
        }
        // Falls back to a fresh VOL list when the defaults lack it, so the volume filter never
        // returns an empty list.
        return find.ifEmpty {
            listOf("VOL").toMutableList()
        }
    }

    /**
     * Removes every id of the index's group from the selected ids and the group, remembering the
     * last one that differs from index.id; when checked, index.id is added back to both. Example:
     * secondary group [MACD] and a checked click on KDJ leaves the group [KDJ] and returns MACD.
     */
    private fun toggleIndex(index: IndexCacheData, checked: Boolean): String? {
        val removed = if (index.isMainSkill) getPrimaryItems() else getSecondaryItems()
        var existed: String? = null
        removed.forEach {
            getSelectedIds().remove(it)
            if (it != index.id) existed = it
        }
        removed.clear()
        if (checked) {
            getSelectedIds().add(index.id)
            removed.add(index.id)
        }
        // 保存指标选择
        postIndexUpdate(index.id, index.isMainSkill, !checked)
        return existed
    }

    private fun postIndexUpdate(indexId: String, main: Boolean, removed: Boolean) {
        ThreadUtils.runOnMainThread {
            // A removal saves an empty list and an empty current id; otherwise a one-element list
            // holding indexId.
            val ids = if (removed) emptyList() else listOf(indexId)
            val id = if (removed) "" else indexId
            if (main) {
                manager.saveMainSkillList(getContext(), ids, id)
            } else {
                manager.saveSubSkillList(getContext(), ids, id)
            }
        }
    }
}
