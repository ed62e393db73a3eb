/*
 * A ListCache of PositionConfigEntity values that redeclares clear as abstract.
 */
package unnamed

import com.cyvivio.common.database.entity.PositionConfigEntity

interface PositionConfigCallback : ListCache<PositionConfigEntity> {
    override fun clear()
}
