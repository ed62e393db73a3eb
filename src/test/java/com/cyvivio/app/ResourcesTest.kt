package com.cyvivio.app

import android.view.LayoutInflater
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app's resources are built and reachable through R, as the code reads them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResourcesTest {
    @Test
    fun layoutInflatesAndStringsResolve() {
        val context = RuntimeEnvironment.getApplication()
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
        assertNotNull(view.findViewById<TextView>(R.id.message_tv))
        assertEquals("加载中…", context.getString(R.string.text_loading))
    }

    /** No string or array item shows its own resource name, and each format string shows the arguments its callers pass. */
    @Test
    fun stringsShowWordsAndTheirArguments() {
        val res = RuntimeEnvironment.getApplication().resources
        // An array item's placeholder is its array's name and its index, "name 1".
        val plain = { s: String -> s.replace('_', ' ').trim().lowercase().replace(Regex(" \\d+$"), "") }
        // The app's own values files (library strings such as material's "Chip text" are not the app's).
        val own = File("src/main/res").listFiles { d -> d.name.startsWith("values") }!!.flatMap { it.listFiles()!!.toList() }
            .flatMap { Regex("<(string|string-array) name=\"(\\w+)\"").findAll(it.readText()).map { m -> m.groupValues } }
        val named = own.filter { (_, tag, name) ->
            val texts = if (tag == "string") listOf(res.getString(res.getIdentifier(name, "string", BuildConfig.APPLICATION_ID)))
            else res.getStringArray(res.getIdentifier(name, "array", BuildConfig.APPLICATION_ID)).toList()
            texts.any { plain(it) == plain(name) }
        }.map { it[2] }
        assertEquals(emptyList<String>(), named)
        val calls = mapOf<Int, Array<Any>>(
            R.string.HQ_0x0030003187 to arrayOf(2, 17), R.string.HQ_0x0030003188 to arrayOf(4, 3),
            R.string.history_warning_count to arrayOf(5), R.string.warning_delete_tip to arrayOf("平安银行"),
            R.string.tip_ai_stock_selection_history to arrayOf("平安银行", 6), R.string.signal_marketing to arrayOf("强势"),
            R.string.live_debut to arrayOf("09:30"), R.string.dialog_str_current_channel_content to arrayOf("系统通知", "系统通知"),
            R.string.last_any_day to arrayOf(5)
        )
        calls.forEach { (id, args) ->
            val text = String.format(res.getString(id), *args)
            assertTrue(text, args.all { text.contains(it.toString()) })
        }
    }
}
