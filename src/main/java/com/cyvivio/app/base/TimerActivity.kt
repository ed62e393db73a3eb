/*
 * Runs the runnable that each subclass must supply, at a fixed rate on one background thread,
 * while the activity is resumed and inOpening is true. onCreate copies startTime and intervalTime,
 * creates the executor and registers a CleanDataBroadcastReceiver. That receiver's session
 * callbacks set inOpening and call updateTimer. onResume starts the single task when inOpening is
 * true, while onPause and onDestroy always cancel it.
 */
package com.cyvivio.app.base

import android.content.Context
import android.os.Bundle
import com.cyvivio.app.main.market.quotation.CleanDataBroadcastReceiver
import com.cyvivio.app.main.market.quotation.CleanDataListener
import com.cyvivio.app.main.market.quotation.entity.MarketInfo
import unnamed.AppUtils
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

abstract class TimerActivity : BaseActivity(), ScheduleConfig, CleanDataListener {

    private var startDelay = 5000L
    private var interval = 3000L

    private var timerTask: ScheduledFuture<*>? = null
    private var executor: ScheduledExecutorService? = null

    /**
     * Starts true, so a newly resumed activity refreshes before the first session callback.
     */
    private var inOpening = true //在开盘时间内

    private var dataReceiver: CleanDataBroadcastReceiver? = null

    /**
     * Tracks whether the activity is resumed. While false, session callbacks only update
     * inOpening, and onResume applies that flag later.
     */
    private var isResumed = false

    abstract override val runnable: Runnable

    /**
     * A true argument schedules the task only if none exists, and false cancels it. Both need the
     * executor, which is null after onDestroy.
     */
    private fun updateTimer(shouldRunning: Boolean) {
        if (!isResumed) return
        if (shouldRunning && executor != null) {
            startTimer()
        }
        if (!shouldRunning && executor != null) {
            stopTimer()
        }
    }

    private fun createTask(): ScheduledFuture<*>? {
        return executor?.scheduleAtFixedRate(runnable, startDelay, interval, TimeUnit.MILLISECONDS)
    }

    private fun startTimer() {
        if (timerTask == null) {
            timerTask = createTask()
        }
    }

    private fun configSchedule() {
        startDelay = startTime
        interval = intervalTime
    }

    override fun inCleanTime(context: Context?, mi: MarketInfo?, serverTimeStr: String?) {
        inOpening = true
        updateTimer(true)
    }

    override fun inTradeTime(context: Context?, mi: MarketInfo?, serverTimeStr: String?) {
        inOpening = true
        updateTimer(true)
    }

    fun isInOpeningTime(): Boolean {
        return inOpening
    }

    override fun getIsStartFun(): Boolean = true

    override fun getIsAfterHoursFun(): Boolean = false

    override fun inCallAuctionTime(context: Context?, mi: MarketInfo?, serverTimeStr: String?) {
        inOpening = true
        updateTimer(true)
    }

    override val startTime: Long get() = 5000L

    override val intervalTime: Long get() = 3000L

    override fun inOtherTime(context: Context?, mi: MarketInfo?, serverTimeStr: String?) {
        // With after-hours on, inOpening keeps its last value, so the task keeps running.
        if (getIsAfterHoursFun()) return

        inOpening = false
        updateTimer(false)
    }

    override fun inAfterCallAuctionTime(context: Context?, mi: MarketInfo?, serverTimeStr: String?) {
        inOpening = true
        updateTimer(true)
    }

    private fun stopTimer() {
        timerTask?.cancel(true)
        timerTask = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before any task is created so the overridden delay and interval apply.
        configSchedule()

        executor = Executors.newSingleThreadScheduledExecutor()

        dataReceiver = CleanDataBroadcastReceiver(this)
        AppUtils.registerReceiver(this, dataReceiver!!, *dataReceiver!!.actions)
    }

    override fun onDestroy() {
        super.onDestroy()

        stopTimer()

        AppUtils.unregisterReceiver(this, dataReceiver)

        executor?.shutdown()
        // Blocks the calling thread for up to one second while a running pass ends.
        executor?.awaitTermination(1, TimeUnit.SECONDS)
        executor = null
    }

    override fun onPause() {
        super.onPause()
        isResumed = false

        stopTimer()
    }

    override fun onResume() {
        super.onResume()
        isResumed = true

        if (isInOpeningTime()) {
            startTimer()
        }
    }

    /**
     * Changes only the flag; the timer follows it at the next onResume or session callback.
     */
    fun setInOpeningTime(open: Boolean) {
        inOpening = open
    }
}
