/*
 * Fetches three business-index series from the remote API, stores them in local list caches, and
 * serves lookups by date. It also sends profit-effect and promotion requests whose results go
 * straight to the database, and it holds a shared list of candle listeners. Each suspend fetcher
 * goes through fetchWithCache, which requests the series by a string key. On success it replaces
 * the cache contents and reads them back; on failure it posts a toast on the main thread and
 * returns an empty list. The same key picks the DAO in daoCache, which fills on first access to
 * each DAO property, and the by-date lookups read stored rows without any network call.
 */
package unnamed

import android.os.Handler
import android.os.Looper

import com.cyvivio.app.main.api.ApiResponsibility
import com.cyvivio.app.main.api.entity.MasterFocusBean
import com.cyvivio.app.main.api.entity.ProfitEffect
import com.cyvivio.app.main.api.entity.PromotionData
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.main.market.indexcapturedragon.entity.BusinessIndexBean
import com.cyvivio.app.main.market.quotation.IndexStocks
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.SymbolMark
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.common.database.AppDatabaseManager
import com.cyvivio.common.database.entity.BusinessIndexProvider
import com.cyvivio.common.database.entity.MarketFeatureEntity
import com.cyvivio.common.database.entity.MarketStyleEntity
import com.cyvivio.common.database.entity.PositionConfigEntity
import com.cyvivio.common.remote.DhApi
import com.cyvivio.common.remote.DhRemoteClient

import net.valvarex.quote.chart.layer.CandleChartLayer
import net.valvarex.quote.sdk.UpdateAdapter
import net.valvarex.quote.sdk.Updatable

import java.util.concurrent.CopyOnWriteArrayList

object IndexCaptureDragonRepository {

    // Remote API layer: network requests
    private val remoteApi by lazy { DhRemoteClient(DhApi.getPrimaryApi()) }

    // Toast on main thread
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Maps a key to its DAO, so each AppDatabaseManager factory runs once per key until
     * clearDaoCache drops the entries.
     */
    private val daoCache by lazy {
        mutableMapOf<String, ListCache<*>>()
    }
    /**
     * Copy-on-write list: each set or clear builds a new backing array, so an iteration already
     * under way keeps seeing the old contents.
     */
    internal val listeners = CopyOnWriteArrayList<CandleChartLayer.Candle>()

    // ===== Remote fetch =====

    private suspend fun fetchBusinessIndex(
        type: String,
        datePair: Pair<String, String>
    ): Result<List<BusinessIndexBean>> {
        return remoteApi.queryBusinessIndex(type, datePair)
    }

    private fun <T, R> mapResult(
        result: Result<T>,
        saveToDb: (T) -> Unit,
        loadFromDb: () -> List<R>?
    ): List<R>? {
        // Success writes the fresh data and then reads it back, so callers get rows in entity form
        // rather than raw beans, and null comes back only when the DAO is unavailable. Failure
        // returns an empty list, not null, so a failed request and an empty cache look the same to
        // callers.
        return if (result.isSuccess) {
            saveToDb(result.data)
            loadFromDb()
        } else {
            postToast(result.message)
            emptyList()
        }
    }

    // ===== DB cache (DAO map) =====

    private fun insertAllMarketFeatureData(list: List<BusinessIndexBean>?) {
        // Each row is keyed by publishDate, with a null date turned into an empty key, and the
        // other fields are copied from the bean.
        saveBusinessIndexList(list, { marketFeatureDao }) { bean ->
            MarketFeatureEntity(bean.publishDate.orEmpty()).apply { copyBusinessIndexBean(bean) }
        }
    }

    private fun insertAllMarketStyleData(list: List<BusinessIndexBean>?) {
        saveBusinessIndexList(list, { marketStyleDao }) { bean ->
            MarketStyleEntity(bean.publishDate.orEmpty()).apply { copyBusinessIndexBean(bean) }
        }
    }

    private fun insertAllPositionConfigData(list: List<BusinessIndexBean>?) {
        saveBusinessIndexList(list, { positionConfigDao }) { bean ->
            PositionConfigEntity(bean.publishDate.orEmpty()).apply { copyBusinessIndexBean(bean) }
        }
    }

    private fun <T : BusinessIndexProvider, E : ListCache<T>> saveBusinessIndexList(
        list: List<BusinessIndexBean>?,
        daoProvider: () -> E?,
        mapper: (BusinessIndexBean) -> T
    ) {
        // A null or empty response returns early and leaves the existing rows untouched.
        if (list.isNullOrEmpty()) return
        val dao = daoProvider()
        // Mapping runs before clear, so if the mapper throws, the old rows stay in place.
        val entities = list.map(mapper)
        // Clear followed by setAll replaces the whole contents; with a null DAO both steps are
        // no-ops.
        dao?.clear()
        dao?.setAll(entities)
    }

    // ===== Toast on main thread =====

    private fun postToast(msg: String?) {
        // Posting to the main looper lets mapResult report errors from a coroutine running on any
        // dispatcher.
        mainHandler.post {
            showToast(msg)
        }
    }

    private fun showToast(msg: String?) {
        ToastUtils.show(ViewUtils2.getApp(), msg)
    }

    private fun getAllMarketFeatureData(): List<MarketFeatureEntity>? = marketFeatureDao?.all

    private fun getAllMarketStyleData(): List<MarketStyleEntity>? = marketStyleDao?.all

    private fun getAllPositionConfigData(): List<PositionConfigEntity>? = positionConfigDao?.all

    // ===== Coroutine entrance =====
    private suspend fun <T : BusinessIndexProvider> fetchWithCache(
        cacheKey: String,
        datePair: Pair<String, String>,
        saveToDb: (List<BusinessIndexBean>) -> Unit,
        loadFromDb: () -> List<T>?

    ): List<T>? {
        // The cache key is sent as the remote type, so one string names both the API series and
        // its DAO entry.
        val result = fetchBusinessIndex(cacheKey, datePair)
        return mapResult(result, { saveToDb(it) }, { loadFromDb() })
    }

    // ===== Helpers =====

    private fun <T> getOrCreateDao(cacheKey: String, factory: () -> ListCache<T>): ListCache<T>? {
        // The cast is unchecked, and only the key decides the element type, so a key must always
        // be paired with a factory for the same entity type.
        @Suppress("UNCHECKED_CAST")
        val cached = daoCache[cacheKey] as ListCache<T>?
        if (cached != null) return cached
        // This runs only on a cache miss; after clearDaoCache, the next property access calls the
        // factory again.
        val newDao = factory()
        daoCache[cacheKey] = newDao
        return newDao
    }

    // ===== Caches =====

    // Lazy to avoid touching DB during class init
    private val marketFeatureDao: ListCache<MarketFeatureEntity>?
        get() = getOrCreateDao("market_characteristics") {
            // The key matches the one fetchMarketFeatures sends to the API, which ties that remote
            // series to this store.
            AppDatabaseManager.getMarketFeatureStore() as ListCache<MarketFeatureEntity>
        }

    private val marketStyleDao: ListCache<MarketStyleEntity>?
        get() = getOrCreateDao("market_preference") {
            AppDatabaseManager.getMarketStyleDao() as ListCache<MarketStyleEntity>
        }

    fun getMarketStyleByDate(date: String): MarketStyleEntity? {
        val e = marketStyleDao?.find(date)
        // The entity is logged at error level as JSON; an unknown date logs null and returns null.
        PrintUtils.debugLog.e(
            "IndexCaptureDragonRepository",
            "date = $date, MarketStyleEntity = " + JsonUtils.toJson(e)
        )
        return e
    }

    fun getMarketFeatureByDate(date: String): MarketFeatureEntity? {
        val e = marketFeatureDao?.find(date)
        PrintUtils.debugLog.e(
            "IndexCaptureDragonRepository",
            "date = $date, MarketFeatureEntity = " + JsonUtils.toJson(e)
        )
        return e
    }


    /**
     * The list returned is whatever the feature DAO holds after the clear and setAll, read back
     * through getAllMarketFeatureData.
     */
    suspend fun fetchMarketFeatures(datePair: Pair<String, String>): List<MarketFeatureEntity>? {
        return fetchWithCache(
            "market_characteristics",
            datePair,
            {
                insertAllMarketFeatureData(it)
            },
            {
                getAllMarketFeatureData()
            }
        )
    }

    suspend fun fetchMarketStyles(datePair: Pair<String, String>): List<MarketStyleEntity>? {
        return fetchWithCache(
            "market_preference",
            datePair,
            { insertAllMarketStyleData(it) },
            { getAllMarketStyleData() }
        )
    }

    /**
     * No caching here: the raw Result goes back to the caller as it came.
     */
    suspend fun fetchMasterFocus(page: Int): Result<List<MasterFocusBean>> {
        return remoteApi.queryMasterFocus(page)
    }

    private val positionConfigDao: ListCache<PositionConfigEntity>?
        get() = getOrCreateDao("position_config") {
            // The key matches the one fetchPositionConfig sends as the remote type.
            AppDatabaseManager.getPositionConfigCallback() as ListCache<PositionConfigEntity>
        }

    suspend fun fetchPositionConfig(datePair: Pair<String, String>): List<PositionConfigEntity>? {
        return fetchWithCache(
            "position_config",
            datePair,
            { insertAllPositionConfigData(it) },
            { getAllPositionConfigData() }
        )
    }

    fun getPositionConfigByDate(date: String): PositionConfigEntity? {
        val e = positionConfigDao?.find(date)
        PrintUtils.debugLog.e(
            "IndexCaptureDragonRepository",
            "date = $date, PositionConfigEntity = " + JsonUtils.toJson(e)
        )
        return e
    }

    fun requestProfitEffect(
        firstDay: String,
        lastDay: String,
        sort: Int,
        onNext: () -> Unit
    ) {
        // The sort field is trade_day, and the caller's sort value is passed as the third
        // argument.
        val requestSort = SortParams("trade_day", 0, sort);
        ApiResponsibility.requestProfitEffect(firstDay, lastDay, requestSort, object :
            Updatable<ProfitEffect> {
            override fun onUpdateDataList(dataList: List<ProfitEffect>, type: Int, desc: String?) {
                // onNext fires only after a non-empty list is stored; empty and error results end
                // silently, so a caller waiting on onNext gets no signal in those cases.
                if (!dataList.isNullOrEmpty()) {
                    try {
                        val dao = AppDatabaseManager.getProfitEffectStore()
                        dao?.setEffects(dataList)
                        onNext.invoke()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onUpdateEmptyList(desc: String?) {}

            override fun onUpdateError(type: Int, desc: String?) {}
        })
    }


    fun requestContinuousPromotionIndex(
        stock: SimpleStock,
        timePair: Pair<String, String>,
        onNext: () -> Unit
    ) {
        // Resolving first means HS_ZDIBK001 and HS_SZSZI are requested under HS_SHSZI's market id
        // and code.
        val newStock: SymbolMark = resolveIndexStock(stock)
        ApiResponsibility.requestContinuousPromotionIndex(
            newStock.marketId, newStock.code, timePair,
            object : UpdateAdapter<PromotionData>() {
                override fun onUpdateDataList(data: List<PromotionData>, code: Int, message: String?) {
                    // As with profit effect, onNext runs only after a non-empty list has been
                    // saved without an exception.
                    if (data != null && data.isNotEmpty()) {
                        try {
                            val dao = AppDatabaseManager.getPromotionCache()
                            dao?.savePromotions(data)
                            onNext.invoke()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // Empty and error results are only logged, and onNext is not called.
                override fun onUpdateEmptyList(message: String?) {
                    PrintUtils.debugLog
                        .d("IndexCaptureDragonRepository requestContinuousPromotionIndex", "onUpdateEmptyList message=$message")
                }

                override fun onUpdateError(code: Int, message: String?) {
                    PrintUtils.errorLog
                        .d("IndexCaptureDragonRepository requestContinuousPromotionIndex", "onUpdateError message=$message")
                }
            })
    }

    // Any of these index stocks is replaced by the second entry (HS_SHSZI)
    fun resolveIndexStock(stock: SimpleStock): SimpleStock {
        val indexStocks = mutableListOf(
            IndexStocks.HS_ZDIBK001,
            IndexStocks.HS_SHSZI,
            IndexStocks.HS_SZSZI
        )
        // The match is by marketId and code, not by identity, so a newly built SimpleStock for an
        // index still matches. For example, a stock with HS_SZSZI's marketId and code yields
        // HS_SHSZI, and any other stock comes back as the same argument.
        val target = indexStocks.firstOrNull { item ->
            item.marketId == stock.marketId && item.code == stock.code
        }
        return if (target != null) {
            indexStocks[1]
        } else {
            stock
        }
    }

    fun setListeners(listeners: List<CandleChartLayer.Candle>?) {
        // A null or empty list is ignored instead of clearing, so clearListeners is the only way
        // to empty the list.
        if (listeners.isNullOrEmpty()) {
            return
        }
        // Clear and addAll are two separate writes, so a reader between them can see an empty
        // list.
        this.listeners.clear()
        this.listeners.addAll(listeners)
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun getListenersList(): List<CandleChartLayer.Candle> {
        // Returns the live internal list, so holders of it see later set and clear calls.
        return listeners
    }

    fun clearDaoCache() {
        // Drops only the DAO references; the stored rows remain, and each DAO property recreates
        // its entry on next use.
        daoCache.clear()
    }

}
