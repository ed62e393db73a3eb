package com.cyvivio.util

import android.content.Context

/**
 * Function rights of the account, as the home screen asks for them: whether a function code is
 * granted, the "not opened" notice, and running an action only when granted.
 */
object PermissionChecker {
    @JvmStatic
    fun hasPermission(context: Context, code: String): Boolean =
        FunctionPermissionChecker.isFunctionEnabled(context, code)

    /** Shows the "function not opened" popup when [enabled] is false. */
    @JvmStatic
    fun notifyIfDenied(enabled: Boolean, context: Context) {
        FunctionPermissionChecker.checkOrShowDialog(enabled, context)
    }

    /** Runs [onAllowed] when [enabled]; otherwise shows the popup and runs [onClosed] when it closes. */
    @JvmStatic
    fun runByPermission(enabled: Boolean, context: Context, onClosed: () -> Unit, onAllowed: () -> Unit) {
        FunctionPermissionChecker.runOrShowDialog(enabled, context, onClosed, onAllowed)
    }
}
