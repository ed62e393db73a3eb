/*
 * Holder of trend indexes whose group property builds a new Group on every read. The Group holds
 * an id-keyed map of all indexes plus the index groups in first-seen order.
 */
package unnamed

import com.cyvivio.common.database.entity.TrendIndex
import net.valvarex.quote.chart.entity.Group
import net.valvarex.quote.chart.entity.IndexGroup

/**
 * 趋势指标数据源：封装 Group 的构建逻辑。
 */
interface TrendIndexSource {
    val indexes: MutableList<TrendIndex>

    /** 按分组名把指标归组，组和组内指标保持原有顺序 */
    val group: Group
        get() {
            val indexMap = LinkedHashMap<String, TrendIndex>()
            val trendIndex2DList = ArrayList<IndexGroup>()

            // The list is read under this object's lock, so writers that take the same lock cannot
            // change it mid-loop.
            synchronized(this) {
                val indexes = this.indexes
                for (trendIndex in indexes) {
                    // A later index with a duplicate id replaces the earlier one in the map but is
                    // still appended to its group.
                    indexMap[trendIndex.id] = trendIndex

                    // Linear search per index; for example, group names A, B, A yield [A: 1st,
                    // 3rd] and [B: 2nd].
                    val indexGroup = trendIndex2DList.firstOrNull { it.name == trendIndex.groupName }
                    if (indexGroup != null) {
                        indexGroup.indexList.add(trendIndex)
                    } else {
                        trendIndex2DList.add(IndexGroup().apply {
                            name = trendIndex.groupName
                            this.indexList = arrayListOf(trendIndex)
                        })
                    }
                }
            }

            return Group().apply {
                mIndexMap.putAll(indexMap)
                indexGroupList.addAll(trendIndex2DList)
            }
        }

    fun setIndexes(list: List<TrendIndex>)
    fun clear()
}
