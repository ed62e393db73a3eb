/*
 * Before each test, connects ApiResponsibility to a StandInServer started from the
 * stubs/server/data files and waits for permission. The test then checks the block ranking that
 * RiseFallStopViewModel publishes. Teardown closes the app connection first, then the SDK's client
 * manager and connection cache, and stops the server last.
 */
package unnamed

import android.os.Looper
import com.cyvivio.app.main.api.ApiResponsibility
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import net.valvarex.quote.sdk.ClientManager
import net.valvarex.quote.sdk.ConnectionClient
import net.valvarex.quote.sdk.ConnectionStatus
import net.valvarex.quote.sdk.StateCallbackAdapter
import net.valvarex.toolkit.common.AppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer

/**
 * The block ranking of the rise/fall page: the view model asks ApiResponsibility, whose quote
 * client sends the plugin request (ReqType 1203) to the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RiseFallStopViewModelTest {

    private lateinit var server: StandInServer

    /**
     * Polls for up to 15 seconds. Each round runs the Robolectric main looper's pending tasks so
     * callbacks posted to it take effect, then sleeps 20 ms.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Before
    fun connect() {
        AppContext.init(RuntimeEnvironment.getApplication())
        server = StandInServer(File("stubs/server/data"), 0, 60_000L).start()
        // Set from the connection callback, which may run on another thread. Only VALID_PERMISSION
        // counts, so setup waits past any earlier connection states.
        val permitted = AtomicBoolean(false)
        ApiResponsibility.connect(server.getQuoteUrl("standin-token"), object : StateCallbackAdapter() {
            override fun onConnectionBinder(status: ConnectionStatus, reason: String) {
                if (status == ConnectionStatus.VALID_PERMISSION) permitted.set(true)
            }
        })
        waitUntil { permitted.get() }
    }

    @After
    fun disconnect() {
        ApiResponsibility.disconnect()
        ClientManager.shutdownAll(true)
        ConnectionClient.clear(true)
        server.stop()
    }

    @Test
    fun blocksOfTheCategoryRankedByRiseRate() {
        val viewModel = RiseFallStopViewModel()
        // The load is asynchronous; a null value means no ranking has arrived yet.
        viewModel.loadBlockSorts()
        waitUntil { viewModel.blockSortsData.value != null }
        // category 54000 (the industries) of the stand-in's data, highest rise first
        assertEquals(listOf("BK0475", "BK0474", "BK0896"), viewModel.blockSortsData.value!!.map { it.blockCode })
    }
}
