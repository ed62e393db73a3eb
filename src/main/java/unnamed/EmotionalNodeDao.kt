/*
 * Declares bulk saving of emotional node entities and their lookup by type and date string.
 */
package unnamed

import com.cyvivio.common.database.entity.EmotionalNodeEntity

interface EmotionalNodeDao {

    fun saveEmotionalNodes(entity: MutableList<EmotionalNodeEntity>)

    /**
     * 根据日期去查询
     */
    fun queryEmotionalNodes(type: Int, date: String): MutableList<EmotionalNodeEntity>

}
