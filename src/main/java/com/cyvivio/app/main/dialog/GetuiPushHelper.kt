/*
 * Starts the Getui push SDK and routes each incoming push to a dialog chosen by its type id.
 * handlePush asks shouldShowPushDialog, which both decides and acts. For the types it knows, it
 * launches the dedicated warning, signal or disk-reminder dialog itself and returns false. Only
 * types it does not recognise reach the generic SystemDialogActivity. Guest sessions get no dialog
 * at all.
 */
package com.cyvivio.app.main.dialog

import android.content.Context
import com.cyvivio.app.main.dialog.activity.BSTSignalDialogActivity
import com.cyvivio.app.main.dialog.activity.DiskReminderDialogActivity
import com.cyvivio.app.main.dialog.activity.SystemDialogActivity
import com.cyvivio.app.main.dialog.activity.WarnDialogActivity
import com.cyvivio.app.main.service.GetuiIntentService
import com.cyvivio.app.main.service.GetuiPushService
import com.cyvivio.app.main.service.entity.GetuiPushInfo
import com.cyvivio.util.FunctionPermissionChecker
import com.igexin.sdk.PushManager
import unnamed.UserSessionStore

/**
 * 个推推送处理辅助类
 * 负责推送初始化和推送弹窗
 */
class GetuiPushHelper(private val context: Context) {
    
    /**
     * 判断是否需要显示系统弹窗
     * 逻辑：判断类型 → 已由专用弹窗处理或不弹窗的类型返回 false，其余返回 true
     */
    private fun shouldShowPushDialog(pid: Int, infoItem: GetuiPushInfo): Boolean {
        // 游客用户不显示弹窗
        if (UserSessionStore.isGuest(context)) {
            return false
        }
        
        return when (pid) {
            3001, 6001, 1005, 1006, 1007 -> {
                // 这些类型不显示弹窗
                false
            }
            // Each branch below starts its own dialog and then returns false, so handlePush does
            // not open the generic dialog on top of it.
            200, 2001, 2002, 2003 -> {
                WarnDialogActivity.start(context, infoItem)
                false
            }
            // Type 5001 still returns false when the function check fails, so a disabled feature
            // means no dialog at all rather than the generic one.
            5001 -> {
                // 检查功能权限
                if (FunctionPermissionChecker.isFunctionEnabled(context, "hq_clxhtcts")) {
                    BSTSignalDialogActivity.start(context, infoItem)
                }
                false
            }
            5002 -> {
                DiskReminderDialogActivity.start(context, infoItem)
                false
            }
            else -> {
                // 其他所有类型都弹窗
                true
            }
        }
    }
    
    /**
     * 初始化推送SDK
     */
    fun initPush() {
        // Push is switched back on at every call if it was off, before the message service and the
        // pass-through intent service are registered.
        if (!PushManager.getInstance().isPushTurnedOn(context.applicationContext)) {
            PushManager.getInstance().turnOnPush(context.applicationContext)
        }
        
        // 注册消息接收服务
        PushManager.getInstance().initialize(context.applicationContext, GetuiPushService::class.java)
        
        // 注册透传消息接收服务
        PushManager.getInstance().registerPushIntentService(
            context.applicationContext,
            GetuiIntentService::class.java
        )
    }
    
    /**
     * 处理推送通知
     */
    fun handlePush(nid: Int, pid: Int, infoItem: GetuiPushInfo) {
        
        // 未被专用弹窗处理的类型与未知类型都交给系统弹窗（SystemDialogActivity）处理
        val shouldShowDialog = shouldShowPushDialog(pid, infoItem)
        // The nid argument plays no part here; only the guest check and pid decide whether the
        // generic dialog opens.
        if (shouldShowDialog) {
            // 显示系统弹窗
            SystemDialogActivity.start(context, infoItem)
        }
    }
}
