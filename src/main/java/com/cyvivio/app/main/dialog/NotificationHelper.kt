/*
 * Builds and posts push notifications and prompts the user when notifications are switched off. On
 * Android O and later, createNotificationBuilder makes sure a channel exists whose id is the
 * package name plus the notification id. showNotification takes that builder together with a tap
 * Intent from createClickIntent, fills in the text, wraps the Intent in a PendingIntent and posts
 * it under the notification id. Tap targets depend on the session and the push type: guests go to
 * login, stock-related types open the stock detail screen, and the rest open a web page or the
 * main screen. promptEnableNotification and check decide whether to show the dialog that asks the
 * user to turn notifications back on.
 */
package com.cyvivio.app.main.dialog

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.cyvivio.app.MainActivity
import com.cyvivio.app.R
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.dialog.activity.ToOpenMessageDialogActivity
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.service.GetuiIntentService
import com.cyvivio.app.main.service.entity.GetuiExdata
import com.cyvivio.app.main.service.entity.GetuiPushInfo
import com.cyvivio.app.main.user.activity.DhLoginActivity
import com.cyvivio.app.main.web.DJWebActivity
import com.cyvivio.util.H5UrlManager
import com.igexin.sdk.PushManager
import unnamed.PrintUtils
import unnamed.JsonUtils
import unnamed.PushNotificationHelper
import unnamed.UserSessionStore
import unnamed.ViewUtils

/**
 * 通知创建和管理辅助类
 * 负责创建通知通道、构建通知、取消通知等操作
 */
class NotificationHelper(private val context: Context) {
    
    /**
     * 创建通知通道
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel(id: String, name: String, importance: Int): NotificationChannel {
        val channel = NotificationChannel(id, name, importance)
        configureChannel(channel, name)
        return channel
    }
    
    /**
     * 获取通知通道
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun getChannel(id: String): NotificationChannel? {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return nm.getNotificationChannel(id)
    }
    
    /**
     * 检查通知通道是否允许声音
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun isChannelSoundEnabled(channelId: String): Boolean? {
        val channel = getChannel(channelId)
        // Returns null when no channel has this id, false when the channel is blocked
        // (IMPORTANCE_NONE) or has no sound, and true otherwise. promptEnableNotification only
        // reacts to false, so a missing channel never triggers the prompt.
        return channel?.let { it.importance != NotificationManager.IMPORTANCE_NONE && it.sound != null }
    }
    
    /**
     * 配置通知通道
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun configureChannel(channel: NotificationChannel?, name: String?) {
        if (channel == null) return
        channel.description = name
        // Enables the light and a vibration pattern that waits 50 ms and then vibrates for 50 ms.
        // A null channel is ignored, and the description reuses the given name.
        channel.enableLights(true)
        channel.lightColor = Color.BLUE
        channel.enableVibration(true)
        channel.vibrationPattern = longArrayOf(50, 50)
        PrintUtils.debugLog.info("NotificationHelper", "关闭震动 & 关闭提示音")
    }
    
    /**
     * 取消所有通知
     */
    fun cancelAllNotifications() {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.cancelAll()
    }
    
    /**
     * 创建通知构建器
     */
    fun createNotificationBuilder(nid: Int, pid: Int): NotificationCompat.Builder {
        var builder: NotificationCompat.Builder? = null
        // For example, nid 3 gives the package name followed by "3". oldChannelId is keyed by push
        // type instead and is used only by the pre-O fallback below.
        val channelId = context.packageName + nid
        val oldChannelId = context.packageName + pid
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelNote = GetuiIntentService.getStatusText(context, nid)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            notificationManager?.let { nm ->
                var channel = nm.getNotificationChannel(channelId)
                // An existing channel is reconfigured with the current status text and registered
                // again; a missing one is created at default importance. Failures are only
                // printed, and the builder is still bound to channelId.
                if (channel != null) {
                    configureChannel(channel, channelNote)
                    try {
                        nm.createNotificationChannel(channel)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    try {
                        channel = createChannel(channelId, channelNote, NotificationManager.IMPORTANCE_DEFAULT)
                        nm.createNotificationChannel(channel)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                PrintUtils.debugLog.info("NotificationHelper", "创建一个通道>>$channelId")
            }
            builder = NotificationCompat.Builder(context, channelId)
        } else {
            // Before O the system ignores the channel id, so vibration is set on the builder
            // itself. If that throws, a builder keyed by the push type is used instead.
            try {
                builder = NotificationCompat.Builder(context, channelId)
                builder.setVibrate(longArrayOf(50, 50))
            } catch (e: Exception) {
                e.printStackTrace()
                builder = NotificationCompat.Builder(context, oldChannelId)
            }
        }
        // Both branches assign builder before this point.
        return builder!!
    }
    
    /**
     * 获取通道ID
     */
    fun getChannelId(pid: Int): String {
        // This id is keyed by push type, whereas createNotificationBuilder keys channels by
        // notification id. promptEnableNotification looks channels up with this id.
        return context.packageName + pid
    }
    
    /**
     * 创建点击通知后的Intent
     */
    fun createClickIntent(nid: Int, infoItem: GetuiPushInfo, extra: String): Intent {
        val pid = infoItem.infoType
        var intent: Intent? = null
        
        // Guests get the login screen with a "from launcher" extra, whatever the push type.
        if (UserSessionStore.isGuest(context)) {
            intent = Intent(context, DhLoginActivity::class.java)
            intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent!!.putExtra("from", "from launcher")
            return intent!!
        }
        
        // Types 200, 5001 and 2001 to 2003 open the stock detail screen with a stock taken from
        // the extra payload.
        when (pid) {
            200 -> {
                val bundle = createExtrasBundle(nid, pid, extra)
                intent = createIntent(StockDetailActivity::class.java, bundle)
            }
            5001 -> {
                val bundle = createExtrasBundle(nid, pid, extra)
                intent = createIntent(StockDetailActivity::class.java, bundle)
            }
            2001, 2002, 2003 -> {
                val bundle = createExtrasBundle(nid, pid, extra)
                intent = createIntent(StockDetailActivity::class.java, bundle)
            }
            else -> {
                // Other types open the web page when infoURL is set and the main screen otherwise.
                // Either way the extras still carry a URL in notify.url.
                intent = when {
                    UserSessionStore.isGuest(context) -> Intent(context, DhLoginActivity::class.java)
                    !TextUtils.isEmpty(infoItem.infoURL) -> Intent(context, DJWebActivity::class.java)
                    else -> Intent(context, MainActivity::class.java)
                }
                
                // An empty infoURL falls back to the message-center page URL, and an empty
                // infoTitle falls back to the generic push title string.
                val url = if (TextUtils.isEmpty(infoItem.infoURL)) H5UrlManager.buildApiUrl("messageCenterHome") else infoItem.infoURL
                
                val title = ViewUtils.getString(context, R.string.push_message_title)
                val msgTitle = if (!TextUtils.isEmpty(infoItem.infoTitle)) infoItem.infoTitle else title
                
                val bundle = Bundle()
                bundle.putInt("notify.type", pid)
                bundle.putString("notify.url", url)
                bundle.putString("notify.title", msgTitle)
                bundle.putString("notify.subtitle", infoItem.infoContent)
                bundle.putInt("notify.id", nid)
                intent!!.putExtras(bundle)
                
                intent!!.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // A timestamp action makes each Intent differ under Intent.filterEquals. Without
                // it, later PendingIntents built with request code 0 and FLAG_UPDATE_CURRENT would
                // overwrite the extras of earlier ones.
                intent!!.action = System.currentTimeMillis().toString()
            }
        }
        return intent!!
    }
    
    /**
     * 创建额外数据的Bundle
     */
    private fun createExtrasBundle(nid: Int, pid: Int, extra: String): Bundle? {
        // Only the stock-related types get a bundle; any other type returns null, which
        // createIntent replaces with an empty Bundle. Each bundle carries the stock under
        // notify.object, notify.what 0, the notification id and the push type.
        return when (pid) {
            2001, 2002, 2003 -> {
                val exdata = parseExdata(extra)
                // The stock is built from smallMarket and code. For a missing or unparseable
                // payload, these come from the default GetuiExdata.
                val stock = BaseStock(exdata.smallMarket, exdata.code)
                val bundle = Bundle()
                bundle.putSerializable("notify.object", stock)
                bundle.putInt("notify.what", 0)
                bundle.putInt("notify.id", nid)
                bundle.putInt("notify.type", pid)
                bundle
            }
            200 -> {
                val exdata = parseExdata(extra)
                val stock = BaseStock(exdata.smallMarket, exdata.code)
                val bundle = Bundle()
                bundle.putSerializable("notify.object", stock)
                bundle.putInt("notify.what", 0)
                bundle.putInt("notify.id", nid)
                bundle.putInt("notify.type", pid)
                bundle
            }
            5001 -> {
                val signal = PushNotificationHelper.parseSignalPush(extra)
                val stockCode = signal.component1()
                // For signal pushes the code is the first component of the parsed signal and the
                // market is the sixth, with a missing market treated as 0.
                val market = signal.component6() ?: 0
                val stock = BaseStock(market, stockCode)
                val bundle = Bundle()
                bundle.putSerializable("notify.object", stock)
                bundle.putInt("notify.what", 0)
                bundle.putInt("notify.id", nid)
                bundle.putInt("notify.type", pid)
                bundle
            }
            else -> null
        }
    }
    
    /**
     * 解析Extra数据
     */
    private fun parseExdata(extra: String?): GetuiExdata {
        // Null, empty or malformed JSON never throws out of here. Parse errors are logged, and the
        // result falls back to an exdata with market -1 and an empty code.
        var exdata: GetuiExdata? = null
        if (!TextUtils.isEmpty(extra)) {
            try {
                exdata = JsonUtils.fromJson(extra, GetuiExdata::class.java)
            } catch (e: Exception) {
                PrintUtils.errorLog.error("NotificationHelper", "解析extra数据异常。", e)
            }
        }
        if (exdata == null) {
            exdata = GetuiExdata()
            exdata.market = -1
            exdata.code = ""
        }
        return exdata!!
    }
    
    /**
     * 创建Intent
     */
    private fun createIntent(cls: Class<*>, bundle: Bundle?): Intent {
        val intent = Intent(context, cls)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtras(bundle ?: Bundle())
        intent.action = System.currentTimeMillis().toString()
        return intent
    }
    
    /**
     * 显示通知
     */
    fun showNotification(
        builder: NotificationCompat.Builder,
        nid: Int,
        title: String,
        content: String?,
        clickIntent: Intent
    ) {
        // Title and content appear both collapsed and, through BigTextStyle, expanded. The content
        // also fills the ticker and the content info.
        builder.setSmallIcon(R.drawable.push_kpl)
        builder.setWhen(System.currentTimeMillis())
        builder.setContentTitle(title)
        builder.setContentText(content)
        builder.setContentInfo(content)
        builder.setTicker(content)
        builder.setAutoCancel(true)
        
        val bigText = NotificationCompat.BigTextStyle()
        bigText.bigText(content)
        bigText.setBigContentTitle(title)
        builder.setStyle(bigText)
        
        // From Android 12 (S) on, a PendingIntent must state its mutability, so FLAG_MUTABLE is
        // added there.
        val notificationFlag: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        
        val contentIntent = PendingIntent.getActivity(context, 0, clickIntent, notificationFlag)
        builder.setContentIntent(contentIntent)
        
        val notification = builder.build()
        // Assigning flags replaces whatever build() set with auto-cancel alone.
        notification.iconLevel = 2
        notification.priority = Notification.PRIORITY_MAX
        notification.flags = Notification.FLAG_AUTO_CANCEL
        
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        notificationManager?.let {
            // Posting with an nid that is already shown replaces that notification.
            it.notify(nid, notification)
            PrintUtils.debugLog.info("NotificationHelper", "notification id=$nid")
        }
    }
    
    /**
     * 提示用户开启通知
     */
    fun promptEnableNotification(pid: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = getChannelId(pid)
            val pendingList = H5UrlManager.getPendingList()
            // Channels in the pending list are skipped. Otherwise the dialog opens only when the
            // channel exists and is blocked or silent, and it shows the channel name or the
            // system-notice text.
            if (!pendingList.contains(channelId)) {
                if (isChannelSoundEnabled(channelId) == false) {
                    val channel = getChannel(channelId)
                    ToOpenMessageDialogActivity.start(
                        context,
                        channel?.name?.toString() ?: context.getString(R.string.system_notice),
                        channelId,
                        true
                    )
                }
            }
        } else {
            // Below O there are no channels, so the check covers the whole app.
            check()
        }
    }

    /**
     * 检查整个应用的通知开关（启动时），关闭时提示用户开启；提示框的通道ID为空
     */
    fun check() {
        // Checks the app-wide switch rather than a channel, so the last dialog argument is false
        // here, while the per-channel prompt passes true.
        if (!PushManager.getInstance().areNotificationsEnabled(context)) {
            ToOpenMessageDialogActivity.start(
                context,
                context.getString(R.string.system_notice),
                "",
                false
            )
        }
    }
}
