/*
 * Checks the search page's stock-code keypad by inflating its layout without a parent, attaching a
 * plain EditText through showKeyboard, then feeding key codes straight to onKey and reading the
 * field after each key. showKeyboard comes first since it attaches the field the keys write to,
 * and the done key at the end must hide the keypad.
 */
package com.cyvivio.app.widget

import android.inputmethodservice.Keyboard
import android.view.LayoutInflater
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The stock-code keypad of the search page: prefix keys, digits, delete, clear and done. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SoftKeyboardControllerTest {

    @Test
    fun keysEditTheAttachedField() {
        val context = RuntimeEnvironment.getApplication()
        val root = LayoutInflater.from(context).inflate(com.cyvivio.app.R.layout.base_soft_keyboard, null)
        val field = EditText(context)
        val controller = SoftKeyboardController(context, root)
        controller.showKeyboard(field)
        assertTrue(controller.isKeyboardShown())

        controller.onKey(-42, null)          // "600" prefix key
        controller.onKey('1'.code, null)
        assertEquals("6001", field.text.toString())
        // Delete takes one character off the end, so "6001" becomes "600" and the prefix key's
        // three digits are not removed as one unit.
        controller.onKey(Keyboard.KEYCODE_DELETE, null)
        assertEquals("600", field.text.toString())
        controller.onKey(-25, null)          // clear
        assertEquals("", field.text.toString())

        // Done leaves the text as it is; the check is only that the keypad is no longer shown.
        controller.onKey(Keyboard.KEYCODE_DONE, null)
        assertFalse(controller.isKeyboardShown())
    }
}
