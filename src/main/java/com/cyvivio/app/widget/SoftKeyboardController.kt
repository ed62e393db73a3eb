/*
 * Drives an on-screen keyboard built from three KeyboardView layouts inside a shared container,
 * and types into whichever EditText is attached. Callers attach a field through attach,
 * attachNumberPad or the Factory's attachTo. Key presses then arrive in onKey, which edits the
 * field's text at the cursor, switches layouts, flips letter case or hides the panel, and reports
 * some keys to the step listener. numberMode records which layout family to bring back when the
 * panel is reattached or the system keyboard is switched off. A toggle swaps to the platform soft
 * keyboard and back, tracked by systemKeyboardActive.
 */
package com.cyvivio.app.widget

import android.app.Activity
import android.content.Context
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cyvivio.app.R
import unnamed.PrivacyStepCallback
import unnamed.ViewUtils
import java.util.Locale

/**
 * The primary constructor picks landscape or portrait XML layouts by isLandscape. parentView must
 * contain every id looked up with !!, or init throws.
 */
class SoftKeyboardController(private val context: Context, parentView: View, isLandscape: Boolean) : KeyboardView.OnKeyboardActionListener {

    private var currentEditText: EditText? = null
    private var stepListener: PrivacyStepCallback? = null
    /**
     * True while letter keys show uppercase labels and codes; toggleLetterCase flips it together
     * with every letter key.
     */
    private var uppercase: Boolean = true
    /**
     * Each show* layout method sets this. True covers both number layouts, so restoreKeyboard and
     * attach always bring back the first number layout, never numberKeyboard2.
     */
    private var numberMode: Boolean = true
    private lateinit var numberKeyboard: Keyboard
    private lateinit var numberKeyboard2: Keyboard
    private lateinit var letterKeyboard: Keyboard
    private lateinit var numberKeyboardView: KeyboardView
    private lateinit var numberKeyboardView2: KeyboardView
    private lateinit var letterKeyboardView: KeyboardView
    private lateinit var keyboardContainer: View
    private var optionalView: View? = null
    private lateinit var systemKeyboardToggle: TextView
    private lateinit var closeButton: View

    /**
     * Set while the platform soft keyboard replaces the custom one; only onSystemToggleClick
     * changes it.
     */
    private var systemKeyboardActive = false
    // region lifecycle
    init {
        uppercase = true
        numberMode = true
        numberKeyboard = Keyboard(context, if (isLandscape) R.xml.number_keyboard_land else R.xml.number_keyboard)

        numberKeyboard2 = Keyboard(context, if (isLandscape) R.xml.number_keyboard2_land else R.xml.number_keyboard2)
        letterKeyboard = Keyboard(context, if (isLandscape) R.xml.letter_keyboard_land else R.xml.letter_keyboard)
        numberKeyboardView = parentView.findViewById(R.id.keyboard_number)!!
        numberKeyboardView2 = parentView.findViewById(R.id.keyboard_number2)!!
        letterKeyboardView = parentView.findViewById(R.id.keyboard_letter)!!
        keyboardContainer = parentView.findViewById(R.id.ll_keyboard)!!
        // This is the only lookup without !!, so a layout without this frame still works;
        // attachNumberPad shows it when it is present.
        optionalView = parentView.findViewById(R.id.frameKB7)
        systemKeyboardToggle = parentView.findViewById(R.id.tv_sys_keyboard)!!
        closeButton = parentView.findViewById(R.id.tv_close_keyboard)!!
        numberKeyboardView.setKeyboard(numberKeyboard)
        numberKeyboardView.isEnabled = true
        numberKeyboardView.isPreviewEnabled = false
        // The controller listens to all three views, so one onKey handles every layout.
        numberKeyboardView.setOnKeyboardActionListener(this)
        numberKeyboardView2.setKeyboard(numberKeyboard2)
        numberKeyboardView2.isEnabled = true
        numberKeyboardView2.isPreviewEnabled = false
        numberKeyboardView2.setOnKeyboardActionListener(this)
        letterKeyboardView.setKeyboard(letterKeyboard)
        letterKeyboardView.isEnabled = true
        letterKeyboardView.isPreviewEnabled = false
        letterKeyboardView.setOnKeyboardActionListener(this)
        closeButton.setOnClickListener { onCloseClick(it) }
        systemKeyboardToggle.setOnClickListener { toggle-> onSystemToggleClick(toggle) }
    }

    /**
     * Defaults to the portrait layouts.
     */
    constructor(context: Context, parentView: View) : this(context, parentView, false)

    // endregion


    // region -- textHelpers --
    private fun isAlphabetic(s: String): Boolean {
        // Lowercasing first lets both cases match. The check is a substring test on the alphabet,
        // so single letters pass while labels such as "?" or "del" do not.
        val lower = s.lowercase(Locale.getDefault())
        val alphas = "abcdefghijklmnopqrstuvwxyz"
        return alphas.contains(lower)
    }

    // endregion

    private fun showLetterKeyboard() {
        numberMode = false
        numberKeyboardView.visibility = View.GONE
        numberKeyboardView2.visibility = View.GONE

        letterKeyboardView.visibility = View.VISIBLE
    }

    private fun showNumberKeyboard() {
        numberMode = true
        numberKeyboardView.visibility = View.VISIBLE
        numberKeyboardView2.visibility = View.GONE

        letterKeyboardView.visibility = View.GONE
    }

    private fun showNumberKeyboard2() {
        numberMode = true
        numberKeyboardView2.visibility = View.VISIBLE
        numberKeyboardView.visibility = View.GONE
        letterKeyboardView.visibility = View.GONE
    }

    private fun toggleLetterCase() {
        val keys = letterKeyboard.keys
        if(uppercase) {
            uppercase = false
            for (k in keys) {
                if (k.label != null && isAlphabetic(k.label.toString())) {
                    k.label = k.label.toString().lowercase(Locale.getDefault())
                    // Shifting the primary code keeps it in step with the label. With 'a' - 'A'
                    // equal to 32, a key coded 81 ('Q') becomes 113 ('q'), and the uppercase
                    // branch subtracts it back. Only codes[0] changes.
                    k.codes[0] = k.codes[0] + ('a' - 'A')
                }
            }
        } else {
            uppercase = true
            for (k in keys) {
                if (k.label != null && isAlphabetic(k.label.toString())) {
                    k.label = k.label.toString().uppercase(Locale.getDefault())
                    k.codes[0] = k.codes[0] - ('a' - 'A')
                }
            }
        }
    }

    // region --make visible
    fun showKeyboard() {
        // Shows only the container with every key layout hidden, unlike attach, which also shows
        // the remembered layout.
        keyboardContainer.visibility = View.VISIBLE
        numberKeyboardView.visibility = View.GONE
        numberKeyboardView2.visibility = View.GONE
        letterKeyboardView.visibility = View.GONE
    }

    /** Attaches the field and shows the keyboard for it (as [attach]). */
    fun showKeyboard(et: EditText) {
        attach(et)
    }

    /** Whether the custom keyboard is on screen. */
    fun isKeyboardShown(): Boolean {
        return keyboardContainer.visibility == View.VISIBLE
    }

    fun hideKeyboard() {
        // Hides everything but keeps numberMode, uppercase and the attached field, so the next
        // attach restores the same layout for the same field.
        keyboardContainer.visibility = View.GONE
        numberKeyboardView.visibility = View.GONE
        numberKeyboardView2.visibility = View.GONE
        letterKeyboardView.visibility = View.GONE
    }
    private fun onCloseClick(v: View) {
        hideKeyboard()
        // context must be an Activity here, or the cast throws. The platform keyboard is dismissed
        // only if it was switched on.
        if (systemKeyboardActive) ViewUtils.hideSoftInput((context as Activity))
    }

    private fun onSystemToggleClick(toggle: View) {
        if (!systemKeyboardActive) {
            systemKeyboardActive = true
            // Touch focus is re-enabled so that the requestFocus in showSystemKeyboard can take
            // effect; that method runs 300 ms later, queued through the toggle's postDelayed.
            currentEditText?.isFocusableInTouchMode = true
            systemKeyboardToggle.text = context.getString(R.string.use_add_keypad)
            systemKeyboardToggle.postDelayed({
                showSystemKeyboard()
            }, 300)
        } else {
            // Focus is dropped and the platform keyboard hidden first. restoreKeyboard then
            // re-enables touch focus and requests focus again once the custom layout is back.
            currentEditText?.isFocusableInTouchMode = false
            currentEditText?.clearFocus()
            ViewUtils.hideSoftInput((context as Activity))
            systemKeyboardActive = false
            systemKeyboardToggle.text = context.getString(R.string.use_systemkeyboard)
            systemKeyboardToggle.postDelayed({
                restoreKeyboard()
            }, 300)
        }
    }

    private fun showSystemKeyboard()
    {
        currentEditText?.requestFocus()
        ViewUtils.showSoftInput(currentEditText)
        // The container itself stays visible; only the three key layouts are hidden.
        numberKeyboardView.visibility = View.GONE
        numberKeyboardView2.visibility = View.GONE
        letterKeyboardView.visibility = View.GONE
    }
    private fun restoreKeyboard()
    {
        if (numberMode) showNumberKeyboard() else showLetterKeyboard()
        currentEditText?.isFocusableInTouchMode = true
        currentEditText?.requestFocus()
    }

    //endregion

    fun isSystemKeyboardActive(): Boolean {
        return systemKeyboardActive
    }

    // region -- attach -
    fun attach(et: EditText) {
        // Replaces any earlier field; onKey writes only to the latest one.
        currentEditText = et
        keyboardContainer.visibility = View.VISIBLE
        if (numberMode) showNumberKeyboard()
        else showLetterKeyboard()
    }


    //endregion

    // region callbacks from KeyboardView.OnKeyboardActionListener

    override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
        // Keys are ignored until a field is attached.
        val et = currentEditText ?: return
        val editable = et.text
        // Every edit inserts or deletes at the selection start, so a selected range is left in
        // place rather than replaced.
        val start = et.selectionStart
        when (primaryCode) {
            // Both codes flip case. Reassigning the same keyboard makes the view redraw the
            // changed labels.
            Keyboard.KEYCODE_SHIFT, -131 -> {
                toggleLetterCase()
                letterKeyboardView.keyboard = letterKeyboard
            }
            -143 -> { hideKeyboard(); stepListener?.nextStep(primaryCode, "done") }
            -45, Keyboard.KEYCODE_DONE -> {hideKeyboard(); stepListener?.nextStep(primaryCode, "done") }
            -41, -141, -2 -> { if (numberMode) showLetterKeyboard() else showNumberKeyboard() }
            // The listener hears the delete even when nothing is removed. A character is removed
            // only when the text is non-empty and the cursor is past position 0; for example,
            // cursor 3 in "1234" removes "3".
            Keyboard.KEYCODE_DELETE, -139, -15 -> { stepListener?.nextStep(primaryCode, "delete"); if (editable.isNotEmpty() && start > 0) editable.delete(start - 1, start) }
            -31 -> editable.insert(start, "08")
            -35 -> editable.insert(start, " ")
            // Unlike the done codes above, this hides the panel without notifying the step
            // listener.
            Keyboard.KEYCODE_CANCEL -> hideKeyboard() // close key

            -11->editable.insert(start,"000")
            -21->editable.insert(start,"00")
            -25->editable.clear()
            -43->editable.insert(start,"300")
            -42->editable.insert(start,"600")
            -142-> editable.insert(start," ")

            else -> {
                // Any other code is typed as its character, so a key coded 49 inserts "1".
                editable.insert(start, primaryCode.toChar().toString())
            }
        }
    }

    /**
     * The remaining interface callbacks do nothing.
     */
    override fun onPress(primaryCode: Int) {  }

    override fun onText(text: CharSequence?) {  }

    override fun onRelease(primaryCode: Int) {  }

    override fun swipeLeft() {  }

    override fun swipeRight() {  }

    override fun swipeDown() {  }

    override fun swipeUp() {  }

    // endregion callbacks for KeyboardView.OnKeyboardActionListener

    // region attach
    fun attachNumberPad(et: EditText) {
        // Unlike attach, this always opens the second number layout and hides the system keyboard
        // toggle.
        currentEditText = et
        keyboardContainer.visibility = View.VISIBLE
        optionalView?.visibility = View.VISIBLE
        systemKeyboardToggle.visibility = View.GONE
        showNumberKeyboard2()
    }

    companion object Factory {

        fun create(context: Context, parentView: View, stepListener: PrivacyStepCallback?): SoftKeyboardController {
            // Builds a portrait controller and sets its listener; parentView must hold all the
            // keyboard view ids.
            val c = SoftKeyboardController(context, parentView)
            c.setStepListener(stepListener)
            return c
        }

        /**
         * Creates a controller only when none is passed, looking up the keyboard root inside
         * parentView. It then hides the platform keyboard, focuses et and opens the second number
         * layout on it. The returned controller can be passed back to be reused.
         */
        fun attachTo(
            context: Activity,
            et: EditText,
            parentView: View,
            stepListener: PrivacyStepCallback?,
            controller: SoftKeyboardController?
        ): SoftKeyboardController {
            // An existing controller is reused, and the stepListener passed in is applied to it.
            val c = controller ?: create(context, parentView.findViewById(R.id.custom_keyboard_root_layout_id)!!, stepListener)
            c.setStepListener(stepListener)
            ViewUtils.hideSoftInput(context)
            // The field is made focusable in touch mode before focus is requested.
            et.isFocusableInTouchMode = true
            et.requestFocus()
            c.attachNumberPad(et)
            return c
        }
    }

    // endregion attach
    // region STEPS
    fun setStepListener(listener: PrivacyStepCallback?) {
        // Replaces any earlier listener; with null, done and delete keys notify nobody, because
        // onKey calls the listener through ?.
        stepListener = listener
    }

    // endregion STEPS

}
