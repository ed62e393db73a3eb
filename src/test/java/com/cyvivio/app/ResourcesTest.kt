package com.cyvivio.app

import android.view.LayoutInflater
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
}
