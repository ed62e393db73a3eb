/*
 * Exercises two widgets under Robolectric by clicking them directly. The first test builds a
 * ScrollTabView with the multi-check attribute and reads the tapped tabs back through
 * getSelectedItems. The second gives a QuoteRowTableView one row and checks that its item listener
 * fires only for a press that lands on that row.
 */
package com.cyvivio.app.widget

import android.os.SystemClock
import android.view.MotionEvent
import com.cyvivio.app.entity.ViewItem
import com.cyvivio.app.widget.quote.QuoteRowTableView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The multi-select tab row and the tapped row of a two-axis table. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TabsAndTableTest {

    @Test
    fun multiSelectTabsReportTheTabsTapped() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(com.cyvivio.R.attr.stv_supportedMultiCheck, "true").build()
        val view = ScrollTabView(RuntimeEnvironment.getApplication(), attrs)
        view.setTabs(listOf("A", "B", "C").map { ViewItem.createItem(it, it) }, null)
        // Tapping A and then C leaves both selected, and tapping A again removes only A, so a
        // second click on a tab toggles it off.
        view.getTabAt(0)!!.performClick()
        view.getTabAt(2)!!.performClick()
        assertEquals(listOf("A", "C"), view.getSelectedItems().map { it.name })
        view.getTabAt(0)!!.performClick()
        assertEquals(listOf("C"), view.getSelectedItems().map { it.name })
    }

    @Test
    fun tapBelowTheLastRowSelectsNothing() {
        val table = QuoteRowTableView<String>(RuntimeEnvironment.getApplication(), null)
        val picked = mutableListOf<String>()
        table.setItems(listOf("600000"))
        table.setOnItemSelectedListener { _, item, _ -> picked.add(item) }
        // The first y lies halfway down the only row and the second lies three row heights down,
        // past that row, so only the first press should reach the listener.
        for (y in listOf(table.itemHeight / 2f, table.itemHeight * 3f)) {
            val now = SystemClock.uptimeMillis()
            table.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, y, 0))
            table.performClick()
        }
        assertEquals(listOf("600000"), picked)
    }
}
