package com.cyvivio.app.main.market.quotation.entity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.JsonUtils

/**
 * The trade-time rules of one trade-time id, read as the quote server sends them and as
 * MarketCache keeps them: whether a minute of the trade day is inside a session (the market is
 * open), the minute points of a day, and the night session.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SymbolOCTimeTest {

    // A-share day: 09:30-11:30 and 13:00-15:00, in minutes from midnight.
    private val aShareJson = """{"tradetimeid":1,"week":0,"open":570,"close":900,
        "time":[{"opentime":570,"closetime":690},{"opentime":780,"closetime":900}]}"""

    private fun aShare(): SymbolOCTime = JsonUtils.fromJson(aShareJson, SymbolOCTime::class.java)

    @Test
    fun minuteInsideASessionIsOpenAndTheLunchBreakIsNot() {
        val time = aShare()
        val morning = time.findOCTimeBy(600L)
        assertNotNull(morning)
        assertEquals(570, morning!!.open)
        assertEquals(780, time.findOCTimeBy(800L)!!.open)
        assertNull("lunch break", time.findOCTimeBy(720L))
        assertNull("before the open", time.findOCTimeBy(560L))
        assertNull("after the close", time.findOCTimeBy(901L))
    }

    @Test
    fun sessionBoundsAreInclusiveAndASharedBoundGoesToTheEarlierSession() {
        val time = JsonUtils.fromJson(
            """{"time":[{"opentime":570,"closetime":690},{"opentime":690,"closetime":900}]}""",
            SymbolOCTime::class.java
        )
        assertEquals(570, time.findOCTimeBy(570L)!!.open)
        assertEquals(570, time.findOCTimeBy(690L)!!.open)
        assertEquals(690, time.findOCTimeBy(900L)!!.open)
    }

    @Test
    fun lineCountCountsBothEndsOfEverySession() {
        // 120 + 120 minutes plus one point per session.
        assertEquals(242, aShare().lineCount)
        assertEquals(570, aShare().firstOpen)
        assertEquals(900, aShare().lastClose)
    }

    @Test
    fun withoutSessionsTheDefaultsApplyAndNothingIsOpen() {
        val empty = JsonUtils.fromJson("""{"tradetimeid":2}""", SymbolOCTime::class.java)
        assertEquals(0, empty.lineCount)
        assertEquals(90, empty.firstOpen)
        assertEquals(420, empty.lastClose)
        assertNull(empty.findOCTimeBy(600L))
        assertFalse(empty.hasNightPlate())
    }

    @Test
    fun nightSessionOpensOnTheEveningBeforeTheTradeDay() {
        // A session that opens 540 minutes before the trade day starts, then the day session.
        val futures = JsonUtils.fromJson(
            """{"open":-540,"time":[{"opentime":-540,"closetime":-360},{"opentime":540,"closetime":615}]}""",
            SymbolOCTime::class.java
        )
        assertTrue(futures.hasNightPlate())
        assertEquals(-360, futures.findNightPlateLastOpen())
        // Minute 1000 of the evening before falls in the night session once the sessions are
        // moved by a day (1440 minutes).
        assertEquals(-540, futures.findOCTimeBy(1000L)!!.open)
        assertTrue(futures.inNightPlateTime(1000L))
        assertFalse(futures.inNightPlateTime(600L))
        // A day market has no night session.
        assertFalse(aShare().hasNightPlate())
    }

    @Test
    fun sessionsKeptByTheCacheReadBackTheSame() {
        val time = aShare()
        val restored = JsonUtils.fromJson(time.toJsonString(), SymbolOCTime::class.java)
        assertEquals(time.tradeTimeId, restored.tradeTimeId)
        assertEquals(time.lineCount, restored.lineCount)
        assertNull(restored.findOCTimeBy(720L))
        assertNotNull(restored.findOCTimeBy(850L))
    }

    @Test
    fun sessionByIndexIsNullOutsideTheList() {
        val time = aShare()
        assertSame(time.times[1], time.findOCTimeBy(1))
        assertNull(time.findOCTimeBy(2))
        assertNull(time.findOCTimeBy(-1))
    }
}
