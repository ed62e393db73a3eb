package com.cyvivio.app

import android.os.Looper
import com.fx.plusplus.TechIndexLibHelper
import net.valvarex.quote.chart.view.ChartThreadLocals
import net.valvarex.toolkit.common.IntPairTag
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Issue 19.7: the main screen's restart (IntPairTag(1), which the first-run settings' confirm
 * posts) finishes the main screen and starts a new one; Android destroys the old one only after
 * the new one has started. The old one's teardown leaves the new one's index group (read by the
 * indicator settings, job 40) and MainService's config thread in place.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class MainRestartTest {

    @get:Rule
    val host = AppHost(screensFile = "main-restart.txt")

    @Test
    fun restartKeepsIndexGroupAndServiceThread() {
        val old = host.login()
        // as a stock detail page loads it
        TechIndexLibHelper.load()
        val oldGroup = host.waitFor("the index group") { ChartThreadLocals.currentGroup.get() }
        val service = host.services[AppHost.MAIN_SERVICE]!!.get()
        val thread = MainService::class.java.getDeclaredField("configThread").apply { isAccessible = true }

        EventBus.getDefault().post(IntPairTag(1))
        assertTrue(old.isFinishing)
        // the new main screen starts and loads its group while the old one still stands
        host.host(shadowOf(host.app).nextStartedActivity)
        val end = System.currentTimeMillis() + AppHost.STEP_TIMEOUT_MS
        while (ChartThreadLocals.currentGroup.get() === oldGroup && System.currentTimeMillis() < end) {
            Thread.sleep(AppHost.PUMP_MS)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val group = ChartThreadLocals.currentGroup.get()
        assertTrue(group != null && group !== oldGroup && !old.isDestroyed)
        // then the old one is destroyed
        host.retireFinished()
        host.settle(500)
        assertTrue(old.isDestroyed)
        assertSame(group, ChartThreadLocals.currentGroup.get())
        // and the index library the new one computes with stays loaded
        assertTrue(TechIndexLibHelper.isLoadOk())
        assertNotNull(thread.get(service))
        host.assertNoCrash()
    }
}
