/*
 * Drives the chart's indicator picker: a scrolling tab strip built from the cached indicator list,
 * plus a row of template check boxes that each apply a preset set of main and sub indicators. A
 * tab tap passes through checkCycleAndToggle and toggleSkill, which enforce cycle support and the
 * 3-main/5-sub limits, then snapshots the selection and reports the tapped entry to callback. The
 * template check boxes behave as a single-choice group: checking one backs up the current
 * selection and applies the template through applySkills, and unchecking it restores that backup.
 * Selection state lives in three lists (the combined list plus the main and sub lists) and two
 * backup lists; load() seeds them from persisted or provider-supplied keys before the tabs are
 * built.
 */
package com.cyvivio.app.main.market.chart.helper

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView

import androidx.core.view.children

import com.cyvivio.app.R
import com.cyvivio.app.entity.ViewItem
import com.cyvivio.app.widget.ScrollTabView

import java.util.concurrent.CopyOnWriteArrayList

import net.valvarex.quote.chart.entity.IndexCacheData
import net.valvarex.quote.chart.view.ChartThreadLocals

import unnamed.AppUtils
import unnamed.AbstractChartFragment
import unnamed.DebouncedClickListener
import unnamed.IndexCacheManager
import unnamed.IndexFilter
import unnamed.IndexTemplateRegistry
import unnamed.NameTranslator
import unnamed.ResultCallback2
import unnamed.ToastUtils

/**
 * 这里是指标模板
 */
open class IndexSkillPanel(
    private val context: Context, private val indexLayout: View, private val callback: ResultCallback2<IndexCacheData>?,
    private val useAltNames: Boolean,
    private var manager: IndexCacheManager,
    private val updateSkills: (List<String>, List<String>) -> Unit,
    private val objectMark: AbstractChartFragment.ChartState
) {

    /**
     * Source of the tab strip, in tab order, so a tab index from ScrollTabView is also a position
     * in this list, as removeOutOfCycle relies on.
     */
    private val cacheDataList: CopyOnWriteArrayList<IndexCacheData> = CopyOnWriteArrayList()
    /**
     * Combined main and sub ids, used only to decide which tabs are drawn selected; every path
     * that changes the main or sub lists updates this one as well.
     */
    private val selectedSkills: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()
    private val selectedMainSkills: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()
    private val selectedSubSkills: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()
    private val viewItems: MutableList<ViewItem> = ArrayList()
    private var clickListener: DebouncedClickListener? = null
    private var skillProvider: IndexFilter? = null //外部提供的skill

    // 记录非主图指标的 id
    private val nonMainIds = mutableListOf<String>()
    // 出现在那个周期
    private var cycleType: Int = -1
    // 记录上一次的选择的指标
    private val backupMainSkills: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()
    /**
     * Snapshot taken before a template is applied or after a successful tab toggle; unchecking a
     * template box writes these lists back.
     */
    private val backupSubSkills: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()

    /**
     * Each view lookup below may yield null when the layout lacks that id, and every use is
     * null-guarded.
     */
    private var scrollTabView: ScrollTabView? = indexLayout.findViewById(R.id.scroollTabView)

    private var expandButton: ImageView? = indexLayout.findViewById(R.id.expand_button)

    // 模板选择框所在的容器
    private var checkBoxContainer: ViewGroup? = indexLayout.findViewById(R.id.template_checkbox_container)

    /**
     * Returns the first cached entry with a matching id, or null, so a tab whose id is no longer
     * cached is ignored.
     */
    private fun findCacheData(id: String?) = cacheDataList.find {
        it.id == id
    }

    init {
        // The boxes are bound once here, so check boxes added to the container later get no
        // listener.
        bindCheckBoxes()
        expandButton?.setOnClickListener(object : DebouncedClickListener() {
            override fun onViewClicked(view: View) {
                notifyClick(view)
            }
        })
    }

    private fun onTabSelected(view: View?, item: ViewItem, index: Int) {
        val cacheData = findCacheData(item.id) ?: return
        // Returns early when the cycle is unsupported or a limit is hit, which leaves the backup
        // and the callback untouched.
        if (!checkCycleAndToggle(cacheData, scrollTabView, index)) return
        // The snapshot is taken after the toggle, so unchecking a template later restores a
        // selection that includes this tap.
        backupSelection()
        callback?.onResult(cacheData, 0, "success")
    }



    /**
     * 绑定点击事件
     */
    private fun bindCheckBoxes() {
        // Without the container there is nothing to bind and templates stay inactive.
        val container = checkBoxContainer ?: return
        // Holds the currently checked box so that checking another one can uncheck it; it is
        // captured by the listener closure.
        var lastCheckedCheckBox: CompoundButton? = null
        val listener = CompoundButton.OnCheckedChangeListener {
                d: CompoundButton,
                isChecked: Boolean ->
                if (d.tag != null) {
                    d.tag = null
                    lastCheckedCheckBox = null  // 只需清空锁，不做其他状态变更
                    return@OnCheckedChangeListener
                }
                if (isChecked) {
                    // Tagging the previous box before unchecking it makes its nested callback take
                    // the tag branch above, which nulls lastCheckedCheckBox; the next assignment
                    // then sets it to d.
                    lastCheckedCheckBox?.tag = ""
                    lastCheckedCheckBox?.isChecked = false
                    lastCheckedCheckBox = d
                    val (main,sub) = getTemplateSkills(d.id)
                    // Passing true makes applySkills back up the current selection first, so
                    // unchecking this box can restore it.
                    applySkills(main, sub,true)
                } else {
                    // 取消选中时恢复备份的指标
                    applySkills(backupMainSkills, backupSubSkills,false)
                    // Only a matching box clears the tracker; any other box's user uncheck still
                    // restores the backup.
                    if (lastCheckedCheckBox == d) lastCheckedCheckBox = null
                }
            }


        for (i in 0 until container.childCount) {
            (container.getChildAt(i) as? CheckBox)?.apply {
                setOnCheckedChangeListener(listener)
            }
        }
    }



    /**
     * Replaces the whole selection with the given lists, persists it and pushes it to
     * updateSkills. The checkHaveAty flag is true when a template is applied and false when a
     * backup is restored, since a restore must not overwrite the backup it reads.
     */
    private fun applySkills(mainSkills: List<String>, subSkills: List<String>, checkHaveAty: Boolean) {
        // 记录选中关系
        if (checkHaveAty) backupSelection()
        // Main and sub key lists are saved only when both are non-empty; an empty template or
        // backup still clears the in-memory selection below.
        if (mainSkills.isNotEmpty() && subSkills.isNotEmpty()) {
            // 保存主指标列表到缓存
            manager.saveMainSkillList(context, mainSkills, mainSkills.first())
            // 保存子指标列表到缓存
            manager.saveSubSkillList(context, subSkills, subSkills.first())
        }
        // 更新选中状态集合
        selectedSkills.clear()
        selectedMainSkills.clear()
        selectedSubSkills.clear()
        selectedSkills.addAll(mainSkills)
        selectedSkills.addAll(subSkills)
        selectedMainSkills.addAll(mainSkills)
        selectedSubSkills.addAll(subSkills)
        // saveSkills runs before updateSkills, so the cache and the refresh broadcast already
        // include new ids when the callback fires.
        saveSkills(mainSkills, subSkills)
        updateSkills(mainSkills,subSkills)
    }

    /**
     * Copies rather than aliases, because applySkills clears the selected lists right after
     * calling this.
     */
    private fun backupSelection() {
        // 记录选中关系
        backupMainSkills.apply {
            clear()
            addAll(selectedMainSkills)
        }
        backupSubSkills.apply {
            clear()
            addAll(selectedSubSkills)
        }
    }

    /**
     * When a tab removes an indicator that belongs to the checked template, the template box is
     * unchecked. The skill is stored in its tag so the listener treats this as a code-driven
     * change and keeps the current selection instead of restoring the backup.
     */
    private fun uncheckSkill(skill: String) {
        val templates = IndexTemplateRegistry.templateProvider(context)
        // 1. 遍历所有 CheckBox，找到已选中的那个
        val checkedBox = checkBoxContainer?.children
            ?.firstOrNull { it is CheckBox && it.isChecked } as? CheckBox ?: return
        // 2. 在 templates 里找到对应的模板
        val template = templates.find { checkedBox.id == it.id }

        // 3. 判断模板是否包含该指标
        val containsMain = template?.getMainSkills()?.contains(skill) == true
        // A box whose id matches no template, or a template without the skill, is left checked.
        val containsSub = template?.getSubSkills()?.contains(skill) == true
        if (containsMain || containsSub) {
            // 取消这个 item 的选中
            checkedBox.tag = skill
            checkedBox.isChecked = false

        }
    }

    /**
     * Rebuilds the tab strip from a fresh read of the cache, drawing each tab selected when its id
     * is in selectedSkills.
     */
    private fun refreshTabs() {
        reloadCacheData()
        val newItems = cacheDataList.map {
            val translatedName = if (useAltNames) {
                NameTranslator.altNames.translate(it.name)
            } else {
                NameTranslator.names.translate(it.name)
            }
            // A missing translation or id becomes an empty string, so each cached entry still gets
            // a tab.
            ViewItem.createItem(translatedName ?: "", it.id ?: "", isSelected(it))
        }

        viewItems.apply {
            clear()
            addAll(newItems)
        }

        // setTabs receives the same items that viewItems now holds, and each tap is routed to
        // onTabSelected.
        scrollTabView?.setSupportedScrollWhileClicking(false)
        scrollTabView?.setTabs(newItems) { view, item, index ->
            onTabSelected(view, item, index)
        }
    }

    private fun isSelected(it: IndexCacheData) = selectedSkills.contains(it.id)

    /**
     * Looks up the template whose id equals the check box view id. It returns two empty lists when
     * no template matches or a template's list is null.
     */
    private fun getTemplateSkills(id: Int): Pair<List<String>, List<String>> {
        val main = mutableListOf<String>()
        val sub = mutableListOf<String>()
        val templates = IndexTemplateRegistry.templateProvider(context)
        val template = templates.find { id == it.id }
        template?.let {
            main.addAll(it.getMainSkills() ?: emptyList())
            sub.addAll(it.getSubSkills() ?: emptyList())
        }
        return Pair(main, sub)
    }

    private fun notifyClick(view: View) {
        clickListener?.onViewClicked(view)
    }

    /**
     * Replaces cacheDataList with the manager's full list and records the ids of the entries that
     * are not main indicators.
     */
    private fun reloadCacheData() {
        val skillList = manager.readAllSkillList(context)

        // 记录非主图指标
        nonMainIds.clear()
        skillList.forEach {
            if (!it.isMainSkill) {
                nonMainIds += it.id
            }
        }
        cacheDataList.clear()
        cacheDataList.addAll(skillList)
    }

    /**
     * Appends to the stored indicator list any selected skill not yet in it, persists the list,
     * mirrors it into cacheDataList and broadcasts a chart refresh. For example, with stored names
     * [MA, BOLL], main [MA, EMA] and sub [EMA, KDJ], it adds EMA as main and KDJ as sub. EMA is
     * not added a second time as sub, because the set already holds it.
     */
    private fun saveSkills(selectMainSkills: List<String>, selectSubSkills: List<String>) {

        val fullSkills = manager.readAllSkillList(context)

        val updatedSkills = mutableListOf<IndexCacheData>()
        val cacheDataIds = mutableSetOf<String>().apply {
            // The set is keyed by each stored entry's name, and add() returning false is what
            // skips a skill already present.
            fullSkills.forEach { add(it.name) }
        }

        updatedSkills.addAll(fullSkills)

        // 添加缺失的主指标
        selectMainSkills.forEach { skill ->
            if (cacheDataIds.add(skill)) {
                updatedSkills.add(IndexCacheData(skill, true))
            }
        }

        // 添加缺失的副指标
        selectSubSkills.forEach { skill ->
            if (cacheDataIds.add(skill)) {
                updatedSkills.add(IndexCacheData(skill, false))
            }
        }

        cacheDataIds.clear()
        cacheDataList.clear()
        cacheDataList.addAll(updatedSkills)
        manager.saveAllSkills(context, updatedSkills)
        // The extra carries objectMark so receivers can tell which chart state sent the refresh.
        AppUtils.sendBroadcast(context, Intent("chart.view.refresh").apply { putExtra("object", objectMark) } )
    }

    /**
     * Drops from the selection every cached indicator whose non-empty cycle list lacks cycleType,
     * and resets its tab by index. An empty cycle list means the indicator is allowed on every
     * cycle.
     */
    private fun removeOutOfCycle(cycleType: Int) {
        cacheDataList.forEachIndexed { index, cacheData ->
            // 周期列表
            val cycles = cacheData.cycleList
            // 存在列表并且不存在传递的cycleType，不支持这个指标了
            if (cycles.isNotEmpty() && !cycles.contains(cycleType)) {
                scrollTabView?.setCurrentItemDefault(index)
                if (cacheData.isMainSkill) {
                    selectedMainSkills.remove(cacheData.id)
                } else {
                    selectedSubSkills.remove(cacheData.id)
                }
                selectedSkills.remove(cacheData.id)
            }
        }
        // The lists are persisted even when nothing was removed, and an empty string is passed as
        // the second argument to both save calls.
        manager.saveAllSkills(context,cacheDataList)
        manager.saveSubSkillList(context, selectedSubSkills, "")
        manager.saveMainSkillList(context, selectedMainSkills, "")
    }

    /**
     * 切换指标的逻辑
     */
    protected open fun toggleSkill(icd: IndexCacheData, view: ScrollTabView?, index: Int): Boolean {
        val targetId = icd.id
        if (icd.isMainSkill) {
            when(targetId) {
                else -> {
                    if (targetId in selectedMainSkills) {
                        // 允许用户取消之前设置
                        selectedMainSkills.remove(targetId)
                        selectedSkills.remove(targetId)
                        // A deselected indicator that came from the checked template unchecks that
                        // template box.
                        uncheckSkill(targetId)
                    } else {
                        // At most 3 main indicators: with 3 selected, a fourth tap resets that
                        // tab, shows a toast and returns false.
                        if (selectedMainSkills.size < 3) {
                            selectedMainSkills.add(targetId)
                            selectedSkills.add(targetId)
                        } else  {
                            view?.setCurrentItemDefault(index)
                            ToastUtils.showToast(context, R.string.tip_main_skill_selected_count)
                            return false
                        }
                    }
                }
            }
        } else {
            when(targetId) {
                else -> {
                    if (targetId in selectedSubSkills) {
                        // 允许用户取消之前设置
                        selectedSubSkills.remove(targetId)
                        selectedSkills.remove(targetId)
                        uncheckSkill(targetId)
                    } else {
                        // At most 5 sub indicators, with the same reject path as the main limit.
                        if (selectedSubSkills.size < 5) {
                            selectedSubSkills.add(targetId)
                            selectedSkills.add(targetId)
                        } else {
                            view?.setCurrentItemDefault(index)
                            ToastUtils.showToast(context, R.string.tip_sub_skill_selected_count)
                            return false
                        }

                    }
                }
            }
        }
        // True means the selection changed, which makes onTabSelected back it up and fire
        // callback.
        return true
    }

    /**
     * 检查周期是否合理
     */
    protected open fun checkCycleAndToggle(icd: IndexCacheData, view: ScrollTabView?, index: Int):
        Boolean {
        val cycleSupport = icd.cycleList
        // cycleType starts at -1, so an indicator with a non-empty cycle list is rejected until
        // setCycleType sets a cycle contained in that list.
        if (cycleSupport.isNotEmpty() && cycleType !in cycleSupport) {
            ToastUtils.showToast(context, R.string.not_support_index_cycle)
            scrollTabView?.setCurrentItemDefault(index)
            return false
        }
        // Cycle support is checked before the toggle, so a rejected tap never changes the
        // selection.
        return toggleSkill(icd, view, index)
    }

    /**
     * The selection must be reset before refreshTabs, because tab highlighting reads
     * selectedSkills.
     */
    fun load() {
        resetSelection()
        refreshTabs()
    }

    /**
     * Returns a copy, so callers cannot change the internal list.
     */
    fun getSelectedMainSkills(): List<String> {
        return mutableListOf<String>().apply {
            addAll(selectedMainSkills)
        }
    }

    fun getSelectedSubSkills(): List<String> {
        return mutableListOf<String>().apply {
            addAll(selectedSubSkills)
        }
    }

    fun resetSelection() {
        // Persisted keys are the default. A non-null provider list replaces them completely, even
        // when that list is empty.
        val mainSkills = manager.getMainSkillKeys(context).toMutableList()
        val subSkills = manager.getSubSkillKeys(context).toMutableList()
        val mSkills = skillProvider?.getMainSkills()
        val sSkills = skillProvider?.getSubSkills()
        if (mSkills != null) {
            mainSkills.clear()
            mainSkills.addAll(mSkills)
        }
        if (sSkills != null) {
            subSkills.clear()
            subSkills.addAll(sSkills)
        }

        selectedSkills.clear()
        selectedMainSkills.clear()
        selectedSubSkills.clear()
        selectedSkills.addAll(mainSkills)
        selectedSkills.addAll(subSkills)
        selectedMainSkills.addAll(mainSkills)
        selectedSubSkills.addAll(subSkills)

        // 记录下默认备份
        backupMainSkills.clear()
        // The backup starts equal to the loaded selection, so unchecking a template before any tab
        // tap returns to this state.
        backupMainSkills.addAll(mainSkills)
        backupSubSkills.clear()
        backupSubSkills.addAll(subSkills)
    }

    fun refresh() {
        refreshIfChanged(false)
    }

    /**
     * Each flag counts as set only when get() returns true; a set flag is cleared right away so
     * only one refresh acts on it. Either flag, or tabView being true, reloads the selection
     * before the tabs are rebuilt; otherwise the in-memory selection is kept.
     */
    fun refreshIfChanged(tabView: Boolean) {
        // 切换周期优先更新
        val cycle = ChartThreadLocals.linkageEnabled
        val sync = ChartThreadLocals.scrollEnabled
        val isCycle = cycle.get() == true
        val isSync = sync.get() == true
        if (isCycle) cycle.set(false)
        if (isSync) sync.set(false)

        if (isSync || isCycle || tabView) resetSelection()

        refreshTabs()
    }

    fun setVisible(visibility : Int) {
        indexLayout.visibility = visibility
    }

    /**
     * 设置周期,用于选择指标使用
     */
    fun setCycleType(cycle: Int) {
        this.cycleType = cycle
        // The weekly and monthly radio ids only record the cycle; any other cycle also removes
        // indicators that do not support it.
        if (cycle != R.id.radio_weekly && cycle != R.id.radio_monthly) removeOutOfCycle(cycle)
    }

    fun setSkillProvider(provider: IndexFilter?) {
        skillProvider = provider
    }

    fun setClickListener(listener: DebouncedClickListener?) {
        this.clickListener = listener
    }
}
