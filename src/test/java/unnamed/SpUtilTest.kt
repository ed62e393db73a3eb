/*
 * Round-trips values through SpUtil and ChartSettings on the Robolectric application context.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Flags and values the app keeps per file and key (account data, settings, caches). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SpUtilTest {

    @Test
    fun aFlagIsKeptUntilItsFileIsCleared() {
        val context = RuntimeEnvironment.getApplication()
        // Without a default, an absent flag reads false.
        assertFalse(SpUtil.getBoolean(context, "account_data", "is_privacy_show"))
        SpUtil.putBoolean(context, "account_data", "is_privacy_show", true)
        assertTrue(SpUtil.getBoolean(context, "account_data", "is_privacy_show", false))
        // clear drops every key of the account_data file, so the flag falls back to the given
        // default false.
        SpUtil.clear(context, "account_data")
        assertFalse(SpUtil.getBoolean(context, "account_data", "is_privacy_show", false))
    }

    @Test
    fun valuesComeBackAsTheTypeTheyWereStoredAs() {
        val context = RuntimeEnvironment.getApplication()
        // An empty file name is accepted. The -1 default would show up if the stored 7 were lost.
        ChartSettings.put(context, "", "stock_detail_market_id", 7)
        assertEquals(7, ChartSettings.getInt(context, "", "stock_detail_market_id", -1))
        // Before any put, get returns the supplied default text.
        assertEquals("[]", SpUtil.get(context, "text_live_sp", "list", "[]"))
        SpUtil.put(context, "text_live_sp", "list", "[1]")
        assertEquals("[1]", SpUtil.get(context, "text_live_sp", "list", "[]"))
    }
}
