/*
 * Maps a dialog button index to callbacks: positive runs onConfirm and dismisses only when it
 * returns true, otherwise returning false; negative returns onCancel's result, or true when
 * onCancel is absent; neutral dismisses before running onNeutral. Any other index returns true.
 */
package net.valvarex.widget

import android.content.DialogInterface
import net.valvarex.widget.dialog.OnDialogClickListener

internal class ButtonClickHandler(
    private val onConfirm: (DialogInterface?) -> Boolean,
    private val onCancel: (() -> Boolean)?,
    private val onNeutral: (() -> Unit)?
) : OnDialogClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int): Boolean {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                if (!onConfirm(dialog)) {
                    return false
                }
                dialog?.dismiss()
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                if (onCancel != null) {
                    return onCancel.invoke()
                }
            }
            DialogInterface.BUTTON_NEUTRAL -> {
                dialog?.dismiss()
                onNeutral?.invoke()
            }
        }
        return true;
    }
}
