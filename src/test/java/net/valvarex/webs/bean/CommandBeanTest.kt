/*
 * Parses executeNative JSON with CommandBean and checks which field each kind of "params" fills.
 * An object becomes a map read through getParamsElement, an array fills array, and a string fills
 * param. A missing key or command reads as "". Text that is not JSON leaves command, content and
 * params null, yet getParamsElement still returns "".
 */
package net.valvarex.webs.bean

import net.valvarex.toolkit.common.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The executeNative message as the H5 page sends it (job 76): command and content pick the
 * handler, "params" fills exactly one of params, array or param.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommandBeanTest {

    @Before
    fun startApp() {
        // The app's start does this; the error log writes through it
        AppContext.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun objectParamsBecomeTextMapAndMissingKeyReadsEmpty() {
        val bean = CommandBean("{\"command\":\"msg\",\"content\":\"goToKline\",\"params\":{\"code\":\"600000\",\"market\":1,\"extra\":{\"a\":2}}}")
        assertEquals("msg", bean.command)
        assertEquals("goToKline", bean.content)
        assertEquals("600000", bean.getParamsElement("code"))
        assertEquals("1", bean.getParamsElement("market"))
        // Numbers and nested objects come back as their JSON text: market 1 reads "1" and extra
        // reads {"a":2}.
        assertEquals("{\"a\":2}", bean.getParamsElement("extra"))
        assertEquals("", bean.getParamsElement("title"))
        assertNull(bean.array)
        assertNull(bean.param)
    }

    @Test
    fun arrayOrTextParamsFillTheirOwnFieldAndMissingCommandReadsEmpty() {
        val withArray = CommandBean("{\"content\":\"getOptionalStock\",\"params\":[1,2]}")
        // In valid JSON a missing command reads as "", while the malformed message below leaves it
        // null.
        assertEquals("", withArray.command)
        assertEquals(2, withArray.array.length())
        assertNull(withArray.params)
        // With params given as an array, any key looks up to "".
        assertEquals("", withArray.getParamsElement("x"))

        val withText = CommandBean("{\"command\":\"url\",\"params\":\"https://h5.example/a\"}")
        assertEquals("https://h5.example/a", withText.param)
        assertNull(withText.array)
    }

    @Test
    fun malformedMessageLeavesEveryFieldNull() {
        // Parsing fails, so command, content and params all stay null.
        val bean = CommandBean("not json")
        assertNull(bean.command)
        assertNull(bean.content)
        assertNull(bean.params)
        assertEquals("", bean.getParamsElement("code"))
    }
}
