/*
 * Checks how ViewUtils2 picks the rise, fall or neutral entry of a colour array from the sign of a
 * change, and how getPriceColor resolves colours through a themed context. The setting is
 * stock_color_setting in the sp_data file. init removes it before each test, so every test starts
 * from the default red-up order.
 */
package unnamed

import com.cyvivio.app.base.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import android.view.ContextThemeWrapper
import com.cyvivio.app.R

/** Rise and fall colours follow the user's red-up or green-up setting; invalid values stay neutral. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PriceColorTest {
    private val up = 1
    private val down = 2
    private val neutral = 3
    /**
     * Distinct values in up, down, neutral order, so each assertion shows which array slot was
     * chosen.
     */
    private val colors = intArrayOf(up, down, neutral)

    @Before
    fun init() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        SpUtil.remove(ViewUtils2.getApp(), "sp_data", "stock_color_setting")
    }

    @Test
    fun redUpByDefault() {
        val app = ViewUtils2.getApp()
        assertEquals(up, ViewUtils2.getChangeColorFromArray(app, 1.5, colors))
        assertEquals(down, ViewUtils2.getChangeColorFromArray(app, -0.01, colors))
        assertEquals(neutral, ViewUtils2.getChangeColorFromArray(app, 0.0, colors))
        assertEquals(neutral, ViewUtils2.getChangeColorFromArray(app, -999999.99, colors))
        assertEquals(neutral, ViewUtils2.getChangeColorFromArray(app, Double.NaN, colors))
    }

    @Test
    fun greenUpSwapsTheSides() {
        val app = ViewUtils2.getApp()
        // Setting 1 swaps the rise and fall slots; zero still picks neutral.
        SpUtil.putInt(app, "sp_data", "stock_color_setting", 1)
        assertEquals(down, ViewUtils2.getChangeColorFromArray(app, 1.5, colors))
        assertEquals(up, ViewUtils2.getChangeColorFromArray(app, -0.01, colors))
        assertEquals(neutral, ViewUtils2.getChangeColorFromArray(app, 0.0, colors))
    }

    @Test
    fun themeColoursReachThePrice() {
        val themed = ContextThemeWrapper(ViewUtils2.getApp(), R.style.AppTheme)
        // These colours come from the AppTheme style applied through ContextThemeWrapper, under
        // the default setting.
        assertEquals(0xFFD7282F.toInt(), ViewUtils2.getPriceColor(themed, 1.5))
        assertEquals(0xFF1AAE52.toInt(), ViewUtils2.getPriceColor(themed, -1.5))
        assertEquals(0xFF999999.toInt(), ViewUtils2.getPriceColor(themed, 0.0))
    }
}
