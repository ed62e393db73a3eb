package unnamed

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Repeated taps and back presses are let through at most once per interval. */
class ClickThrottleTest {

    @Test
    fun secondTapInsideTheIntervalIsRejected() {
        val throttle = ClickThrottle(10_000L)
        assertTrue(throttle.canClick())
        assertFalse(throttle.canClick())
        assertFalse(throttle.isAllowed())
    }

    @Test
    fun tapAfterTheIntervalPassesAgain() {
        val throttle = ClickThrottle(10_000L)
        assertTrue(throttle.canClick())
        throttle.lastClickTime -= 10_001L
        assertTrue(throttle.tryPass())
    }

    @Test
    fun startOpensTheIntervalWithoutATap() {
        val throttle = ClickThrottle(10_000L)
        throttle.start()
        assertFalse(throttle.isReady())
    }

    @Test
    fun backPressedTwiceQuicklyLeaves() {
        // first press: the hint (check passes); second press within the interval: exit
        val exitThrottle = ClickThrottle(2000L)
        assertTrue(exitThrottle.check())
        assertFalse(exitThrottle.check())
    }
}
