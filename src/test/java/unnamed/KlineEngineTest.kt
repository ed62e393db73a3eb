/*
 * Drives KlineEngine with a push time, an earlier time and an opening minute, then reads which
 * update or new-bar flags it sets.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

/** A live quote push updates the last day bar in its trade day and opens a new bar on the next. */
class KlineEngineTest {
    /**
     * clear() zeroes seconds and milliseconds, so the values compare exactly with the engine's
     * timestamps. The times are in the default time zone.
     */
    private fun at(day: Int, hour: Int, minute: Int): Long = Calendar.getInstance().apply {
        clear(); set(2026, Calendar.MARCH, day, hour, minute)
    }.timeInMillis

    /**
     * Opening minute of the day: 9 × 60 + 30 = 570, that is 09:30.
     */
    private val open = 9 * 60 + 30

    @Test
    fun pushOnTheSameDayUpdatesTheLastBar() {
        val engine = KlineEngine()
        engine.configure(null, null)
        engine.calculate(at(3, 10, 5), at(3, 9, 45), 5000, 100000, open)
        assertTrue(engine.isUpdate)
        assertFalse(engine.isAppend)
        assertEquals(at(3, 10, 5), engine.timestamp)
    }

    @Test
    fun pushAfterTheNextOpenAppendsABar() {
        val engine = KlineEngine()
        engine.reset(null, null)
        engine.process(at(4, 9, 31), at(3, 15, 0), 5000, 100000, open)
        assertTrue(engine.isNewBar)
        assertEquals(at(4, 9, 31), engine.currentTimestamp)
    }

    @Test
    fun pushBeforeTheNextOpenChangesNothing() {
        val engine = KlineEngine()
        engine.configure(null, null)
        // 09:00 is before minute 570, so the next trade day has not opened yet.
        engine.calculate(at(4, 9, 0), at(3, 15, 0), 5000, 100000, open)
        assertFalse(engine.isUpdate)
        assertFalse(engine.isAppend)
    }

    @Test
    fun nightSessionBelongsToTheNextTradeDay() {
        val engine = KlineEngine()
        engine.configure(null, null)
        // night session from 21:00 the evening before (-180 minutes)
        engine.calculate(at(3, 21, 5), at(3, 14, 0), 5000, 100000, -180)
        assertTrue(engine.isAppend)
        // The 21:05 push opened the next trade day's bar, so 10:00 the following morning falls in
        // the same trade day and only updates it.
        engine.calculate(at(4, 10, 0), at(3, 21, 5), 5000, 100000, -180)
        assertTrue(engine.isUpdate)
    }
}
