/*
 * Supplies an indicator's points from bidding volume records kept in the local database for one
 * market id and code. Each entry of the found record is turned into a time/value pair and appended
 * to out.
 */
package unnamed

import com.cyvivio.common.database.AppDatabaseManager
import com.fx.plusplus.FXTimeValue
import com.fx.plusplus.IndexCallbackHandlerImpl
import com.fx.plusplus.KlineDataProvider
import org.json.JSONObject

class BiddingVolumeIndexHandler(private val marketId: Int?, private val code: String?) : IndexCallbackHandlerImpl() {

    private var volumeDao: MarketFactorDao? = AppDatabaseManager.biddingVolumeDao()

    override fun <T> handleIndexCallback(
        indexName: String?,
        out: MutableList<FXTimeValue>,
        funId: Int,
        jsonParams: JSONObject,
        klineDataProvider: KlineDataProvider?
    ): Boolean {

        // When the DAO was not available at construction, the database is opened with the app
        // context and the customer id, and the DAO is fetched again.
        if (volumeDao == null) {
            with(ViewUtils2.getApp()) {
                AppDatabaseManager.openDatabase(this, UserSessionStore.getCustomerId(this))
            }
            volumeDao = AppDatabaseManager.biddingVolumeDao()
        }
        // A null marketId or code is looked up as 0 or an empty string. Missing timestamps and
        // volumes become 0.
        val entity = volumeDao?.findVolume(marketId ?: 0, code ?: "")

        entity?.list?.forEach {
            out.add(FXTimeValue(
                it.tradeDayTimestamp ?: 0L,
                it.volume?.toFloat() ?: 0f))
        }

        // Returns true even when no entity is found, leaving out unchanged.
        return true
    }

}
