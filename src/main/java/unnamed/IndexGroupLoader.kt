package unnamed

import android.content.Context
import net.valvarex.quote.chart.entity.Group
import net.valvarex.quote.chart.entity.Index
import net.valvarex.quote.chart.entity.IndexCacheData
import net.valvarex.quote.chart.entity.IndexGroup

/**
 * The index groups of one index file together with the user's chosen indexes (the "all skill"
 * list), as the index add/modify page edits them: the groups it shows, which indexes are chosen,
 * and the chosen list to save after toggling.
 */
class IndexGroupLoader private constructor(
    private val group: Group?,
    /** The groups shown, in file order. */
    val indexGroups: List<IndexGroup>,
    selected: List<IndexCacheData>
) {
    private val selectedList: MutableList<IndexCacheData> = ArrayList(selected)

    /** True once toggle changed the chosen list. */
    var isModified = false
        private set

    /**
     * The groups the cache manager offers (indexes it keeps out are left out) and the chosen list
     * it has stored, or its defaults.
     */
    constructor(context: Context, group: Group?, manager: IndexCacheManager) : this(
        group,
        if (group != null) manager.filterGroups(group) else emptyList(),
        manager.readAllSkillList(context)
    )

    /** Every group of the file, with the chosen list given. */
    constructor(group: Group?, selected: List<IndexCacheData>) : this(
        group,
        group?.indexGroupList ?: emptyList(),
        selected
    )

    fun getGroup(): Group? = group

    fun getGroups(): List<IndexGroup> = indexGroups

    /** The indexes of the group with this name; empty for an unknown name. */
    fun getIndexList(groupType: String?): List<Index> {
        return indexGroups.firstOrNull { it.name == groupType }?.indexList ?: emptyList()
    }

    fun isSelected(index: Index): Boolean = selectedList.any { it.id == index.id }

    fun getSelectedCount(): Int = selectedList.size

    /** Removes a chosen index, or adds it (with its name and description) at the end. */
    fun toggle(index: Index) {
        val found = selectedList.firstOrNull { it.id == index.id }
        if (found != null) {
            selectedList.remove(found)
        } else {
            val data = IndexCacheData(index.id, index.isMainSkillType)
            data.name = index.name
            data.desc = index.desc
            selectedList.add(data)
        }
        isModified = true
    }

    /** The chosen list, in the order it was chosen. */
    fun getCacheDataList(): List<IndexCacheData> = ArrayList(selectedList)
}
