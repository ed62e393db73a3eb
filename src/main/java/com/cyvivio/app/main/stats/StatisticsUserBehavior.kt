/*
 * Times one user behavior on the main thread and stores it as a JSON record through
 * StatisticsUserBehaviorCache. start first uploads any cached records of this type, then posts
 * itself every second. Each run adds one second, asks the listener for fresh UserData and writes
 * the cache on every TIME_COUNTER-th second. finish stops the ticks and writes one last record.
 * The time and userData fields carry over between ticks and feed every record built from them.
 */
package com.cyvivio.app.main.stats

import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import unnamed.JsonParams
import unnamed.PrintUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class StatisticsUserBehavior(
    private val context: Context,
    private val behaviorType: UserBehaviorType,
    private val onTimeCounterListener: OnTimeCounterListener? = null
) : UserBehavior, Runnable {

    private var time: Long = 0
    private var userData: UserData? = null
    private val handler: Handler = Handler(Looper.getMainLooper())

    private fun getOperationTime(): String {
        val sdf =
            SimpleDateFormat(PATTERN, Locale.getDefault())
        return sdf.format(Date())
    }

    private fun getStatisticsJSONObject(userData: UserData? = null): JSONObject {
        return JsonParams().apply {
            putInt("type", behaviorType.type)
            putString("description", userData?.description ?: "--")
            // Duration is stored in whole seconds, so 3000 ms becomes 3.
            putLong("duration", time / 1000)
            putString("operaTime", getOperationTime())
        }.json
    }

    private fun statisticsImpl() {
        StatisticsUserBehaviorCache()
            .writeUserBehaviorCache(context, behaviorType, getStatisticsJSONObject(userData))
    }

    override fun finish() {
        // Removing the pending tick before the final write stops any later run from counting or
        // writing after finish.
        handler.removeCallbacks(this)
        statisticsImpl()
    }

    override fun run() {
        time += TIME_INTERVAL
        // Reposting itself turns this into a one-second repeating tick that only removeCallbacks
        // ends.
        handler.postDelayed(this, TIME_INTERVAL)

        userData = onTimeCounterListener?.onTimeCounted(time)
        // 每 TIME_COUNTER 秒写入一次缓存
        if (time / 1000 % TIME_COUNTER == 0L) {
            statisticsImpl()
            PrintUtils.errorLog.e("UserBehavior", "写入缓存，当前统计时间：${time / 1000}S")
        }
    }

    override fun start() {
        StatisticsUserBehaviorCache()
            .statistics(context, { isSuccessful, info ->
                if (isSuccessful != 0) {
                    PrintUtils.errorLog.e("UserBehavior", "本次上传缓存失败，原因是：$info，缓存将会被覆盖！")
                    StatisticsPresenter.statisticsMessage(
                        context,
                        "本次上传缓存失败，原因是：$info，缓存将会被覆盖！"
                    )
                }
            }, arrayOf(behaviorType), null)
        // Clearing pending runs first keeps a repeated start from leaving two ticks that would
        // each add a second. The time field is not reset, so counting continues from the earlier
        // total.
        handler.removeCallbacks(this)
        handler.postDelayed(this, TIME_INTERVAL)
    }

    override fun statistics() {
        StatisticsUserBehaviorCache()
            .statistics(context, null, behaviorType, getStatisticsJSONObject(userData))
    }

    /**
     * Uses the given data for the description instead of the last value from the listener, and
     * null is stored as "--".
     */
    override fun statistics(userData: UserData?) {
        StatisticsUserBehaviorCache()
            .statistics(context, null, behaviorType, getStatisticsJSONObject(userData))
    }

    companion object {

        const val PATTERN = "yyyy-MM-dd HH:mm:ss"

        const val TIME_COUNTER = 2

        const val TIME_INTERVAL = 1000L

    }
}
