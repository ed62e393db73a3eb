package com.cyvivio.app.widget.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * One loading dialog per screen: [showLoading] shows it, [dismissLoading] takes it down again.
 */
object DialogHelper {
    private val dialogs = WeakHashMap<Context, WeakReference<AlertDialog>>()

    @JvmStatic
    fun showLoading(context: Context) {
        if (dialogs[context]?.get()?.isShowing == true) return
        dialogs[context] = WeakReference(LoadingDialog.createLoading(context).also { it.show() })
    }

    /** Dismisses the loading dialog of [context], if one is showing. */
    @JvmStatic
    fun dismissLoading(context: Context) {
        dialogs.remove(context)?.get()?.let { if (it.isShowing) it.dismiss() }
    }
}
