/*
 * Runs a configured Runnable on a single-thread scheduled executor while the market is in an
 * active session and the host is resumed. start loads the config, creates the executor and
 * registers a CleanDataBroadcastReceiver with this as its listener. The session callbacks set
 * inTradeSession and start or cancel the repeating task, and resume and pause toggle active.
 * Because updateSchedule ignores session changes while inactive, and scheduleTask does nothing
 * without an executor, start must precede resume. stop cancels the task, unregisters the receiver
 * and shuts the executor down, waiting up to one second.
 */
package com.cyvivio.app.base

import android.content.Context
import com.cyvivio.app.main.market.quotation.CleanDataBroadcastReceiver
import com.cyvivio.app.main.market.quotation.CleanDataListener
import com.cyvivio.app.main.market.quotation.entity.MarketInfo
import unnamed.AppUtils
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * 按市场交易时段调度的定时任务
 */
class CleanDataScheduler(
    private val context: Context,
    private val config: ScheduleConfig?
) : CleanDataListener {
    private var broadcastReceiver: CleanDataBroadcastReceiver? = null
    private var future: ScheduledFuture<*>? = null

    /**
     * Defaults in milliseconds. loadConfig and scheduleTask overwrite them from the config.
     */
    private var startTime: Long = 5000
    private var intervalTime: Long = 3000
    /**
     * Starts true so that resume can start the task before any session callback arrives.
     */
    private var inTradeSession = true
    private var executor: ScheduledExecutorService? = null
    private var active: Boolean = false
    /**
     * Comes from getIsStartFun and defaults to true without a config. When false, no start, stop,
     * pause or resume call schedules or cancels the task.
     */
    private var enabled: Boolean = true

    private fun updateSchedule(shouldRun: Boolean) {
        if (!active) {
            return
        }

        if (shouldRun && executor != null && enabled) {
            startTask()
        }
        if (!shouldRun && enabled) {
            stopTask()
        }
    }

    private fun scheduleTask(): ScheduledFuture<*>? {
        // Without a config this returns null and nothing runs. The fixed delay counts from the end
        // of one run: with 5000 and 3000, the first run starts after 5 s and each later run starts
        // 3 s after the previous one finishes.
        return config?.let {
            startTime = it.startTime
            intervalTime = it.intervalTime
            executor?.scheduleWithFixedDelay(it.runnable, startTime, intervalTime, TimeUnit.MILLISECONDS)
        }
    }

    /**非交易时段是否继续执行*/
    private fun isAfterHours(): Boolean {
        return config?.getIsAfterHoursFun() ?: false
    }

    /**调度功能是否开启*/
    private fun isStartEnabled(): Boolean {
        return config?.getIsStartFun() ?: true
    }

    private fun loadConfig() {
        startTime = getStartTime()
        intervalTime = getIntervalTime()
        enabled = isStartEnabled()
    }

    private fun onTradeActive() {
        inTradeSession = true
        updateSchedule(true)
    }

    private fun onTradeInactive() {
        inTradeSession = false
        updateSchedule(false)
    }

    private fun startTask() {
        // Prevents duplicate schedules when several active-session callbacks arrive in a row.
        if (future == null) {
            future = scheduleTask()
        }
    }

    private fun stopTask() {
        // cancel(true) also interrupts a run that is in progress.
        future?.cancel(true)
        future = null
    }

    /**任务执行间隔*/
    fun getIntervalTime(): Long {
        return if (config?.intervalTime != null) {
            config.intervalTime
        } else {
            3000
        }
    }

    /**开始时延*/
    fun getStartTime(): Long {
        return if (config?.startTime != null) {
            config.startTime
        } else {
            5000
        }
    }

    fun start() {
        loadConfig()
        executor = Executors.newSingleThreadScheduledExecutor()
        val receiver = CleanDataBroadcastReceiver(this)
        broadcastReceiver = receiver
        AppUtils.registerReceiver(context, receiver, *receiver.actions)
    }

    fun stop() {
        if (enabled) {
            stopTask()
        }
        AppUtils.unregisterReceiver(context, broadcastReceiver)

        executor?.shutdown()
        executor?.awaitTermination(1, TimeUnit.SECONDS)
        executor = null
    }

    override fun inAfterCallAuctionTime(context: Context?, mi: MarketInfo?, serverTime: String?) {
        onTradeActive()
    }

    override fun inCallAuctionTime(context: Context?, mi: MarketInfo?, serverTime: String?) {
        onTradeActive()
    }

    override fun inCleanTime(context: Context?, mi: MarketInfo?, serverTime: String?) {
        onTradeActive()
    }

    override fun inOtherTime(context: Context?, mi: MarketInfo?, serverTime: String?) {
        // When after-hours running is allowed, the other-time case leaves the current task state
        // unchanged.
        if (isAfterHours()) {
            return
        }
        onTradeInactive()
    }

    override fun inTradeTime(context: Context?, mi: MarketInfo?, serverTime: String?) {
        onTradeActive()
    }

    fun onAttachHook() {
        // nop
    }

    fun onDetachHook() {
        // nop
    }

    fun pause() {
        // Pausing cancels the task even inside a session. resume restarts it only if the last
        // known state was in session.
        active = false
        if (enabled) {
            stopTask()
        }
    }

    fun resume() {
        active = true
        if (inTradeSession && enabled) {
            startTask()
        }
    }
}
