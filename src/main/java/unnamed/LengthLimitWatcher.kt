/*
 * Caps a group name at five characters by dropping the last character and showing a warning.
 */
package unnamed

import android.content.Context
import android.text.Editable
import android.widget.EditText
import com.cyvivio.app.R

class LengthLimitWatcher(private val editText: EditText, private val context: Context) :
    BaseTextWatcher() {
    override fun afterTextChanged(s: Editable) {
        val editStr = s.toString()
        val length = editStr.length
        // setText re-enters this watcher, so a longer paste is cut one character per pass: 7
        // characters become 6, then 5, with a toast each time.
        if (length > 5) {
            editText.setText(editStr.substring(0, length - 1))
            editText.setSelection(editText.text.length)
            ToastUtils.showToast(context, R.string.group_name_cannot_more_than)
        }

    }
}
