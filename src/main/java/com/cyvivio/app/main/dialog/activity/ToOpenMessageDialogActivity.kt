/*
 * Asks the user to enable push display. start packs a channel name, a channel id and whether the
 * channel exists into a locally built GetuiPushInfo. submit uses those fields to open either the
 * per-channel notification settings or the push library's notification page, then closes the
 * dialog.
 */
package com.cyvivio.app.main.dialog.activity

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import com.cyvivio.app.R
import com.cyvivio.app.main.service.entity.GetuiPushInfo
import com.igexin.sdk.PushManager

/** 去打开推送显示通道与权限的弹窗activity */
class ToOpenMessageDialogActivity : CommonDialogActivity() {

    companion object {
        fun start(context: Context, channelName:String, channelId:String, hasChannel:Boolean) {
            val bundle = Bundle()
            // infoType 1 marks an existing channel and infoExdata carries its id; submit reads
            // both back.
            val bean = GetuiPushInfo().apply {
                infoType = if(hasChannel) 1 else 0
                infoTitle =  context.getString(R.string.dialog_str_current_channel_title)
                infoContent = String.format(context.getString(R.string.dialog_str_current_channel_content, channelName, channelName))
                infoExdata = channelId
            }
            bundle.putParcelable("arg", bean)
            val intent = Intent(context, ToOpenMessageDialogActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
    override fun setContent(bean: GetuiPushInfo?) {
        titleView?.text = bean?.infoTitle ?: ""
        contentView?.text = bean?.infoContent ?: ""
        confirmButton?.text = getString(R.string.open_message)
    }

    /**
     * 已有对应channel时，跳转到该channel的通知设置页面；否则打开系统通知设置
     */
    override fun submit(button: Button?) {
        // The per-channel page opens only when the id is present and the system still has that
        // channel. If no activity can handle the settings intent, it falls back to
        // PushManager.openNotification.
        if (bean?.infoType == 1){
            val channelId = bean?.infoExdata
            if (channelId != null) {
                val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val channel = manager.getNotificationChannel(channelId)
                if (channel != null) {
                    val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    } else{
                        PushManager.getInstance().openNotification(this)
                    }
                }
            }
        } else {
            PushManager.getInstance().openNotification(this)
        }
        // This runs on every path, so the dialog closes whether or not a settings page was opened.
        finish()
    }
}
