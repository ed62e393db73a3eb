/*
 * Declares reading funds by integer type and date, and saving a list.
 */
package unnamed

import com.cyvivio.common.database.entity.LHBFundsEntity

interface LhbFundsDao {
    fun queryFunds(type: Int, date: String): List<LHBFundsEntity>

    fun saveFunds(trend: List<LHBFundsEntity>)
}
