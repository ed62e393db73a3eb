package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The labels of the intraday chart's price axis (TimeAxisLabelFormatter): prices on the left at
 * every other line and the middle, change percents on the right at the two ends only, both with
 * the symbol's decimals, top line first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TimeAxisLabelFormatterTest {

    @Test
    fun sideLabelsUseTheSymbolDecimalsAndReadFromTheTop() {
        // 9999 is a market id with no cached market info.
        val formatter = TimeAxisLabelFormatter(9999, 0, 2)
        formatter.setValues(listOf("9.8", "9.9", "10", "10.1", "10.2"))
        formatter.setPercentages(listOf("-2.004", "-1", "0", "1", "2.006"))

        val left = (0 until 5).map { formatter.formatLeftLabel(emptyList(), 0, 0, it, 5) }
        assertEquals(listOf("10.20", "", "10.00", "", "9.80"), left)

        val right = (0 until 5).map { formatter.formatRightLabel(emptyList(), 0, 0, it, 5) }
        assertEquals(listOf("2.01%", "", "", "", "-2.00%"), right)
    }
}
