/*
 * Feeds JSON replies straight into JsonObjectCallback.onResponse and records what reaches the
 * ListCallback subclass. The error test reads the recorder as soon as onResponse returns, so a
 * non-zero code must be delivered synchronously. The success test waits on a latch instead, which
 * lets the parsed list arrive on another thread.
 */
package unnamed

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A JSON reply of the account requests reaches the list callback: the bean on code 0, the code and message otherwise. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JsonObjectCallbackTest {
    class Item {
        var code: String? = null
    }

    private class Recorder(private val latch: CountDownLatch) : ListCallback<Item>() {
        var list: List<Item>? = null
        /**
         * Stays -1 until callback runs, so a call that never happens fails the code assertion.
         */
        var code = -1
        var msg: String? = null
        override fun callback(list: List<Item>, code: Int, msg: String?) {
            this.list = list
            this.code = code
            this.msg = msg
            latch.countDown()
        }
    }

    @Test
    fun anErrorCodeReachesTheCallbackWithAnEmptyList() {
        val recorder = Recorder(CountDownLatch(1))
        JsonObjectCallback(recorder, Item::class.java).onResponse(JSONObject("{\"code\":1031,\"message\":\"session expired\"}"))
        assertEquals(1031, recorder.code)
        assertEquals("session expired", recorder.msg)
        assertTrue(recorder.list!!.isEmpty())
    }

    @Test
    fun codeZeroDeliversTheParsedResult() {
        val latch = CountDownLatch(1)
        val recorder = Recorder(latch)
        // The result object maps to one Item whose code field takes the result's code, delivered
        // as a one-element list.
        JsonObjectCallback(recorder, Item::class.java)
            .onResponse(JSONObject("{\"code\":0,\"message\":\"ok\",\"result\":{\"code\":\"600000\"}}"))
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        assertEquals(0, recorder.code)
        assertEquals("600000", recorder.list!!.single().code)
    }
}
