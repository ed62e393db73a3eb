package com.cyvivio.app.main.service

import android.content.Context
import com.cyvivio.app.main.dialog.GetuiPushHelper
import com.cyvivio.app.main.service.entity.GetuiPushInfo

/**
 * Shows the dialog of a push message that reached the app in the foreground: the message type
 * picks the dialog (warning, BS signal, disk reminder, or the system dialog).
 */
class PushDialogHandler {
    fun handle(info: GetuiPushInfo?, exdata: String?, context: Context) {
        if (info == null) return
        // No notification was posted for a foreground dialog, so there is no notification id.
        GetuiPushHelper(context).handlePush(0, info.infoType, info)
    }
}
