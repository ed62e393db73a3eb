/*
 * Schedules the subclass's runnable at a fixed rate on one background thread for a data-binding
 * fragment, while the fragment is resumed and the market session allows it. onCreate loads the
 * timings, creates the executor and registers a CleanDataBroadcastReceiver that delivers session
 * callbacks here. Those callbacks set shouldRun and hand it to updateTimerState, while onResume
 * and onPause start and stop the same single task. onDestroy cancels the task, unregisters the
 * receiver, shuts down the executor and clears viewCache.
 */
package com.cyvivio.app.base

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import com.cyvivio.app.main.market.quotation.CleanDataBroadcastReceiver
import com.cyvivio.app.main.market.quotation.CleanDataListener
import com.cyvivio.app.main.market.quotation.entity.MarketInfo
import unnamed.AppUtils
import unnamed.PrintUtils
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * 交易时段内定时刷新数据的Fragment基类
 */
abstract class TimeDataFragment<DB : ViewDataBinding> : BaseBindingFragment<DB>(), ScheduleConfig, CleanDataListener {

    /**
     * Exists from onCreate until onDestroy; outside that span createTask returns null.
     */
    private var executor: ScheduledExecutorService? = null
    private var isActive = false
    /**
     * Null when no task is scheduled; startTimer checks it so that only one task exists at a time.
     */
    private var timerTask: ScheduledFuture<*>? = null

    private val tag = "TimeDataFragment"

    private var dataReceiver: CleanDataBroadcastReceiver? = null

    private var startDelay = 5000L //开始延时，默认为5秒
    private var interval = 3000L //间隔时间，默认为3秒
    /**
     * Copied from getIsStartFun. When false, no task is ever scheduled, although the executor and
     * the receiver are still set up.
     */
    private var startFunEnabled = true //开始时间时的功能是否开始

    /**
     * The last session state. It is kept while inactive so onResume can restart the timer.
     */
    private var shouldRun = true

    private fun updateTimerState(shouldRunning: Boolean) {
        PrintUtils.Logger.d(tag, this.javaClass.name + " shouldRunning=" + shouldRunning + "  isActived=" + isActive + " mTimer=" + executor)
        // While inactive, only shouldRun changes. onResume applies it later.
        if (!isActive) return
        if (shouldRunning && executor != null && startFunEnabled) {
            startTimer()
        }
        if (!shouldRunning && executor != null && startFunEnabled) {
            stopTimer()
        }
    }

    /**
     * 开始定时请求数据
     */
    private fun createTask(): ScheduledFuture<*>? {
        // With the defaults of 5000 and 3000, the first run comes 5 s after scheduling and then
        // one comes every 3 s. Each restart after onPause begins a new 5 s delay.
        val task = executor
                ?.scheduleAtFixedRate(runnable, startDelay, interval, TimeUnit.MILLISECONDS)
        return task
    }

    private fun loadTimings() {
        startDelay = startTime
        interval = intervalTime
        startFunEnabled = getIsStartFun()
    }

    private fun onShouldRun() {
        shouldRun = true
        updateTimerState(true)
    }

    private fun onShouldStop() {
        shouldRun = false
        updateTimerState(false)
    }

    private fun startTimer() {
        if (timerTask == null) {
            timerTask = createTask()
        }
    }

    /**
     * cancel(true) also interrupts a run in progress; nulling the handle lets startTimer schedule
     * a fresh task.
     */
    private fun stopTimer() {
        timerTask?.cancel(true)
        timerTask = null
    }

    override fun onDestroy() {
        super.onDestroy()

        if (startFunEnabled) stopTimer()

        AppUtils.unregisterReceiver(requireContext(), dataReceiver)

        executor?.shutdown()
        // Waits up to one second on the calling thread for a running pass to finish.
        executor?.awaitTermination(1, TimeUnit.SECONDS)
        executor = null
        clearViews()
    }

    override fun onPause() {
        super.onPause()
        isActive = false

        if (startFunEnabled) {
            stopTimer()
        }
    }

    override fun onResume() {
        super.onResume()
        isActive = true

        if (shouldRun && startFunEnabled) {
            startTimer()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Runs before the executor exists and before any callback, so the first task already uses
        // the overridden timings.
        loadTimings()

        executor = Executors.newSingleThreadScheduledExecutor()

        dataReceiver = CleanDataBroadcastReceiver(this)
        AppUtils.registerReceiver(requireContext(), dataReceiver!!, *dataReceiver!!.actions)
    }

    var viewCache: MutableMap<Int, View> = mutableMapOf()

    open fun clearViews() {
        viewCache.clear()
    }

    /**
     * These are defaults for the values read by loadTimings and inOtherTime; subclasses override
     * them.
     */
    override val startTime: Long get() = 5000L

    override val intervalTime: Long get() = 3000L

    override fun getIsStartFun(): Boolean = true

    override fun inAfterCallAuctionTime(context: Context?, mi: MarketInfo?, serverTimeStr: String?) {
        onShouldRun()
    }

    override fun inTradeTime(context: Context?, mi: MarketInfo?, serverTimeStr: String?) {
        onShouldRun()
    }

    override fun inCallAuctionTime(context: Context?, mi: MarketInfo?, serverTimeStr: String?) {
        onShouldRun()
    }

    override fun inCleanTime(context: Context?, mi: MarketInfo?, serverTimeStr: String?) {
        onShouldRun()
    }

    override fun inOtherTime(context: Context?, mi: MarketInfo?, serverTimeStr: String?) {
        // When after-hours is on, shouldRun keeps its last value and the refresh carries on.
        if (getIsAfterHoursFun()) return

        onShouldStop()
    }

    override fun getIsAfterHoursFun(): Boolean = false
}
