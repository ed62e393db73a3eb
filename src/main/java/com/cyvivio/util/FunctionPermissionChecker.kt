/*
 * Decides whether a feature is switched on and, when it is not, shows the closable popup from
 * NewDialogManager instead of going on. isFunctionEnabled turns a feature code into the Boolean
 * that the other two methods take as allowed.
 */
package com.cyvivio.util

import android.content.Context
import unnamed.FunctionAuthUtils

/**
 * 功能权限检查器。
 *
 * 封装 [FunctionAuthUtils.getFunctionStatus] 静态方法，提供更简洁的
 * 功能可用性检查入口（通过功能编码判断功能是否开通）。
 */
object FunctionPermissionChecker {

    /**
     * 判断指定功能是否可用。
     *
     * @param context 上下文对象
     * @param funCode 功能编码
     * @return 功能可用返回 true，否则 false
     */
    fun isFunctionEnabled(context: Context, funCode: String): Boolean {
        // Only a status equal to 1 counts as enabled, and every other value gives false.
        return FunctionAuthUtils.getFunctionStatus(context, funCode) == 1
    }

    /**
     * 检查功能是否开通：已开通返回 true，未开通时显示提示弹窗。
     */
    fun checkOrShowDialog(
        allowed: Boolean,
        context: Context
    ): Boolean {
        if (!allowed) {
            NewDialogManager.showClosablePopup(context, NoOpPopupListener)
        }
        return allowed
    }

    /**
     * 检查功能是否开通，已开通执行 [enter]，否则显示提示弹窗。
     */
    fun runOrShowDialog(
        allowed: Boolean,
        context: Context,
        onClose: () -> Unit,
        enter: () -> Unit
    ) {
        if (!allowed) {
            // In this branch the popup callback runs onClose, and enter is not called.
            NewDialogManager.showClosablePopup(context) {
                onClose()
            }
        } else {
            enter()
        }
    }
}
