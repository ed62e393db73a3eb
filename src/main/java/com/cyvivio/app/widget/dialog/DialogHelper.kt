package com.cyvivio.app.widget.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import java.util.WeakHashMap

/**
 * One loading dialog per screen: [showLoading] shows it, [dismissLoading] takes it down again.
 */
object DialogHelper {
    private val dialogs = WeakHashMap<Context, AlertDialog>()

    @JvmStatic
    fun showLoading(context: Context) {
        if (dialogs[context]?.isShowing == true) return
        dialogs[context] = LoadingDialog.createLoading(context).also { it.show() }
    }

    /** Dismisses the loading dialog of [context], if one is showing. */
    @JvmStatic
    fun dismissLoading(context: Context) {
        dialogs.remove(context)?.let { if (it.isShowing) it.dismiss() }
    }
}
