/*
 * Checks the text NumberFormats and NumberFormatter produce for prices, signs, Chinese units and
 * percents, and the fallbacks when parsing fails.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Quote numbers as the quote cells and charts format them through NumberFormats. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NumberFormatsTest {

    @Test
    fun pricesKeepTheirDecimalsAndRoundHalfUp() {
        // Negative zero prints without a minus sign, and large values get no grouping separators.
        assertEquals("12.35", NumberFormats.formatDecimal(12.345, 2, true))
        assertEquals("0.00", NumberFormats.formatDecimal(-0.0, 2, true))
        assertEquals("1234567.10", NumberFormats.formatDecimal(1234567.1, 2, true))
    }

    @Test
    fun chartScaleValuesReadBackUnderACommaDecimalLocale() {
        val saved = java.util.Locale.getDefault()
        // Under this locale the decimal separator would be a comma. The output must still use a
        // point so toFloat reads it back, and finally restores the default for later tests.
        java.util.Locale.setDefault(java.util.Locale.GERMANY)
        try {
            assertEquals(10.5f, NumberFormats.formatDecimal(10.5, 2, true).toFloat(), 0f)
            assertEquals(1.5f, NumberFormats.formatTrimmed(1.5, 2, true).toFloat(), 0f)
        } finally {
            java.util.Locale.setDefault(saved)
        }
    }

    @Test
    fun onlyRisesCarryAPlusSign() {
        assertEquals("+1.23", NumberFormats.signedFormat(1.234, 2))
        assertEquals("-1.23", NumberFormats.signedFormat(-1.234, 2))
        assertEquals("0.00", NumberFormats.signedFormat(0.0, 2))
    }

    @Test
    fun volumesAreAbbreviatedInChineseUnits() {
        // 亿 is 10^8 and 万 is 10^4. 123456789 / 10^8 = 1.2346 gives 1.23, and 25000 / 10^4 = 2.5
        // gives 2.50.
        assertEquals("1.23亿", NumberFormats.formatChineseUnits(123456789.0, 2, true))
        assertEquals("2.50万", NumberFormats.formatChineseUnits(25000.0, 2, true))
    }

    @Test
    fun percentsKeepTheRequestedPlaces() {
        // formatPercent takes a value already in percent. formatFixed scales a fraction by 100 and
        // adds the sign, so 0.123 gives +12.3%.
        assertEquals("65%", NumberFormatter.formatPercent(65.0, 0))
        assertEquals("+12.3%", NumberFormatter.formatFixed(0.123, 1))
    }

    @Test
    fun textThatIsNoNumberFallsBackToTheDefault() {
        assertEquals(Double.NaN, NumberFormats.parseDoubleOrDefault("--", Double.NaN), 0.0)
        assertEquals(0L, NumberFormats.parseLongOrDefault(null, 0L))
        // 12.9 gives 12, truncated rather than rounded.
        assertEquals(12L, NumberFormats.parseLongOrDefault("12.9", 0L))
    }
}
