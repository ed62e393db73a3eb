/*
 * Opens one Room database file per customer under the test application's context, using the
 * builder calls AppDatabaseManager uses, and checks rows written through the app's DAOs as they
 * read back. Every database that open builds is recorded in opened, so closeAll shuts it after
 * each test, including a test that failed. The tests cover the job tables, one file per customer
 * id, the wipe of a file left by an older schema version, and a customer switch through
 * AppDatabaseManager and IndexCaptureDragonRepository. For the switch, the app's static context
 * holders are reset by reflection.
 */
package com.cyvivio.common.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import com.cyvivio.app.main.api.entity.ProfitEffect
import com.cyvivio.app.main.market.entity.MarketFactorEntity
import com.cyvivio.app.main.market.quotation.entity.TrendDataSet
import com.cyvivio.common.database.entity.EmotionalNodeEntity
import com.cyvivio.common.database.entity.MarketStyleEntity
import com.cyvivio.common.database.entity.TrendIndex
import com.cyvivio.common.database.entity.TrendStockChartEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.IndexCaptureDragonRepository
import unnamed.SpUtil

/**
 * The per-customer Room database, opened the way AppDatabaseManager.openDatabase opens it, with the
 * app's own DAOs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppDatabaseTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val opened = ArrayList<AppDatabase>()

    /** Same builder calls as AppDatabaseManager.openDatabase. */
    private fun open(customerId: Int): AppDatabase {
        // The customer id goes into the file name, so open(42) uses dh_42.db, which is the naming
        // eachCustomerHasItsOwnFile checks on disk.
        val builder = Room.databaseBuilder(context, AppDatabase::class.java, "dh_" + customerId + ".db")
        // The tests call the DAOs synchronously on the test thread, which Room refuses on the main
        // thread unless this is set.
        builder.allowMainThreadQueries()
        // A file whose version has no migration path is dropped and recreated instead of failing
        // to open, and anOlderSchemaVersionIsWipedAndRecreated relies on this.
        builder.fallbackToDestructiveMigration()
        return builder.build().also { opened.add(it) }
    }

    @After
    fun closeAll() {
        opened.forEach { it.close() }
    }

    @Test
    fun jobTablesWriteAndReadBackThroughTheDaos() {
        val db = open(42)

        // trend_index: the indicator list that TrendIndexLoadTask stores, lists kept as JSON
        db.trendIndexSource().setIndexes(listOf(TrendIndex().apply {
            id = "MACD"; name = "平滑异同平均"; groupName = "趋势"; paramList = ArrayList()
        }))
        val index = db.trendIndexSource().indexes.single()
        assertEquals("MACD", index.id)
        assertEquals("趋势", index.groupName)
        // An empty parameter list survives the JSON column as an empty list, not as null.
        assertTrue(index.paramList.isEmpty())

        // trendStockCharts: an intraday snapshot cached per date, market and code
        val set = TrendDataSet().apply { market = 1; code = "600000"; day = "20261216"; prevClose = 10.5 }
        db.trendChartDao().insert(TrendStockChartEntity("20261216").copyTrendDataSet(set, 1, "600000", "10.5"))
        val chart = db.trendChartDao().query("20261216", 1, "600000")
        assertNotNull(chart)
        assertEquals("600000", chart!!.trendDataSet.code)
        assertEquals(10.5, chart.trendDataSet.prevClose, 0.0)
        // The same date and code under market 2 finds nothing, so the market is part of the lookup
        // key.
        assertNull(db.trendChartDao().query("20261216", 2, "600000"))

        // emotional_node: tags per stock and date
        db.emotionalNodeDao().saveEmotionalNodes(mutableListOf(
            EmotionalNodeEntity("600000", "20261215", 1, listOf(EmotionalNodeEntity.ZSGZ)),
            EmotionalNodeEntity("600000", "20261216", 1, listOf(EmotionalNodeEntity.SBBF, EmotionalNodeEntity.QXGZ)),
            EmotionalNodeEntity("000001", "20261216", 2, null)))
        // Only market 1's rows for this code come back, and the row for the other code, stored
        // with null tags, is left out. Sorting by date keeps the check independent of the order
        // the query returns.
        val nodes = db.emotionalNodeDao().queryEmotionalNodes(1, "600000").sortedBy { it.date }
        assertEquals(listOf("20261215", "20261216"), nodes.map { it.date })
        // The second day's tags come back as the ints 20 and 14 that the two constants hold, in
        // the order they were saved.
        assertEquals(listOf(20, 14), nodes[1].tags)

        // profit_effect: one row per trading day; an absent rate (NaN) comes back as null
        db.profitEffectStore().setEffects(listOf(
            ProfitEffect(trade_day = 20261216, lim_up_count = 61, profit_effect_1 = 0.72),
            ProfitEffect(trade_day = 20261215, lim_up_count = 48)))
        val effects = db.profitEffectStore().getEffects()
        assertEquals(listOf(20261215L, 20261216L), effects.map { it.trade_day })
        assertEquals(61, effects[1].lim_up_count)
        assertEquals(0.72, effects[1].profit_effect_1!!, 0.0)
        assertNull(effects[0].profit_effect_1)

        // market_factor: factors per market and trade day, read by id, by market and by range
        db.marketFactorCache().saveAll(listOf(
            MarketFactorEntity(1, 20261215, advancer = 3100, limitUpQuantity = 48, marketName = "沪市"),
            MarketFactorEntity(1, 20261216, advancer = 2500, limitPerformanceYesterday = 1.75)))
        assertEquals(2, db.marketFactorCache()[1]!!.size)
        // A range whose first and last day are equal is inclusive at both ends and yields only the
        // later row.
        val inRange = db.marketFactorCache().getFactorsInRange(1, 20261216, 20261216)!!.single()
        assertEquals(2500, inRange.advancer)
        assertEquals(1.75, inRange.limitPerformanceYesterday!!, 0.0)
        assertNull(inRange.limitUpQuantity)
        assertNotNull(db.marketFactorCache().getFactor(1))
        assertNull(db.marketFactorCache().getFactor(2))
    }

    @Test
    fun eachCustomerHasItsOwnFile() {
        open(7).profitEffectStore().setEffects(listOf(ProfitEffect(trade_day = 20261216)))
        val other = open(8)
        assertTrue(other.profitEffectStore().getEffects().isEmpty())
        assertTrue(context.getDatabasePath("dh_7.db").exists())
        assertTrue(context.getDatabasePath("dh_8.db").exists())
    }

    @Test
    fun anOlderSchemaVersionIsWipedAndRecreated() {
        // A file left by schema version 21, with a trend_index of another layout and a row in it.
        val file = context.getDatabasePath("dh_9.db")
        // The databases folder may not exist before any database has been opened, so it is created
        // before the raw file is written.
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE trend_index (id TEXT NOT NULL PRIMARY KEY, name TEXT)")
            old.execSQL("INSERT INTO trend_index (id, name) VALUES (?, ?)", arrayOf<Any>("OLD", "旧指标"))
            // Setting version writes the file's user_version, which Room compares with its own
            // schema version when it opens the file.
            old.version = 21
        }

        val db = open(9)
        // Room found version 21 with no migration to 22, so the destructive fallback dropped the
        // old table together with the row written above.
        assertTrue(db.trendIndexSource().indexes.isEmpty())
        assertEquals(22, db.openHelper.readableDatabase.version)
        // the recreated table has the version 22 layout
        db.trendIndexSource().setIndexes(listOf(TrendIndex().apply { id = "KDJ"; groupName = "摆动" }))
        assertEquals("摆动", db.trendIndexSource().indexes.single().groupName)
    }

    @Test
    fun anotherCustomerReadsItsOwnDatabaseThroughTheRepository() {
        // the app's process-wide context holders (first init wins) hold this test's Application
        setContextHolders(context)
        try {
            // a login stores the customer and opens that customer's database
            SpUtil.putInt(context, "account_data", "customer_id", 11)
            AppDatabaseManager.openDatabase(context, 11)
            // The repository finds no market style in customer 11's fresh database.
            assertNull(IndexCaptureDragonRepository.getMarketStyleByDate("20261216"))
            // the next customer logs in: the first database is closed and the second one opened
            SpUtil.putInt(context, "account_data", "customer_id", 12)
            AppDatabaseManager.openDatabase(context, 12)
            // The row goes through the manager's current DAO into customer 12's file. Reading it
            // back through the repository shows that the repository follows the database opened
            // last.
            AppDatabaseManager.getMarketStyleDao()!!.setAll(listOf(MarketStyleEntity("20261216")))
            assertEquals("20261216", IndexCaptureDragonRepository.getMarketStyleByDate("20261216")!!.publishDate)
        } finally {
            // Closing the manager and clearing both holders keeps this test's Application and open
            // files out of later tests.
            AppDatabaseManager.close()
            setContextHolders(null)
        }
    }

    private fun setContextHolders(app: Context?) {
        for (holder in listOf("com.cyvivio.app.base.AppContextHolder", "net.valvarex.toolkit.common.AppContext")) {
            val cls = Class.forName(holder)
            // Clearing instance first lets init take the new context. With null, nothing is
            // initialised, so both holders stay empty.
            cls.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            if (app != null) cls.getMethod("init", Context::class.java).invoke(null, app)
        }
    }
}
