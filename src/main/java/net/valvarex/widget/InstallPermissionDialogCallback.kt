/*
 * Opens the app's settings screen when the dialog callback runs, ignoring the dialog, and always
 * returns true.
 */
package net.valvarex.widget

import android.content.Context
import android.content.DialogInterface
import unnamed.openAppSettings

/**
 * 应用安装的权限申请弹窗回调
 */
class InstallPermissionDialogCallback(private val context: Context) : Function1<DialogInterface?, Boolean> {
    override fun invoke(p1: DialogInterface?): Boolean {
        context.openAppSettings()
        return true
    }
}
