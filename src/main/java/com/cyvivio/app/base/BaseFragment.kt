/*
 * Runs a subclass's periodic refresh on one background thread while the fragment is resumed and
 * the market session allows it. onCreate reads the timings, creates the executor and registers a
 * CleanDataBroadcastReceiver that sends session callbacks to this fragment. Those callbacks set
 * shouldRun and pass it to updateTimerState, which starts or cancels the single fixed-rate task.
 * onResume and onPause start and stop that same task, and onDestroy cancels it, unregisters the
 * receiver and shuts the executor down.
 */
package com.cyvivio.app.base

import android.content.Context
import android.os.Bundle
import android.view.View
import com.cyvivio.app.main.market.quotation.CleanDataBroadcastReceiver
import com.cyvivio.app.main.market.quotation.CleanDataListener
import com.cyvivio.app.main.market.quotation.entity.MarketInfo
import unnamed.AppUtils
import unnamed.PrintUtils
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

abstract class BaseFragment : BaseFragment2(), ScheduleConfig, CleanDataListener {

    /**
     * Exists from onCreate until onDestroy sets it to null; after that createTask returns null, so
     * nothing can be scheduled.
     */
    private var executor: ScheduledExecutorService? = null
    /**
     * Null means no task is scheduled; startTimer checks it so that only one task exists at a
     * time.
     */
    private var timerTask: ScheduledFuture<*>? = null
    private var isActive = false
    private var dataReceiver: CleanDataBroadcastReceiver? = null // 数据接收器
    var viewCache = mutableMapOf<Int, View>()

    private val tag = "TimerFragment"
    private var startDelay = 5000L // 开始延时，默认为5秒
    private var interval = 3000L // 间隔时间，默认为3秒
    /**
     * Starts true, so a resumed fragment refreshes before the first session broadcast arrives.
     */
    private var shouldRun = true // 定时器可更新数据
    /**
     * When false, neither the session callbacks nor onResume ever schedule the task.
     */
    private var startFunEnabled = true // 开始时间时的功能是否开始

    // 更新定时器可更新状态
    private fun updateTimerState(updatable: Boolean) {
        PrintUtils.Logger.d(tag, "${javaClass.name} shouldRunning=$updatable  isActived=$isActive mTimer=$executor")
        // While inactive, only shouldRun is recorded. onResume starts the timer later.
        if (!isActive) return // 不在前台
        if (updatable && executor != null && startFunEnabled) startTimer() // 开启
        if (!updatable && startFunEnabled) stopTimer() // 关闭
    }

    /**
     * 创建定时任务
     */
    private fun createTask() = executor?.scheduleAtFixedRate(runnable, startDelay, interval, TimeUnit.MILLISECONDS)

    /**
     * Must run before the first createTask so the schedule uses the subclass's startTime and
     * intervalTime; these values are read only here, in onCreate.
     */
    private fun loadTimings() {
        startDelay = startTime
        interval = intervalTime
        startFunEnabled = getIsStartFun()
    }

    // 是否可更新数据
    fun isUpdatable(): Boolean {
        return shouldRun
    }

    // 开放定时器
    private fun onShouldRun() {
        shouldRun = true
        updateTimerState(true)
    }

    // 关闭定时器
    private fun onShouldStop() {
        shouldRun = false
        updateTimerState(false)
    }

    // 开启定时器
    private fun startTimer() {
        // Session callbacks can arrive many times; reusing an existing task keeps fixed-rate runs
        // from stacking.
        timerTask ?: run { timerTask = createTask() }
    }

    // 关闭定时器
    private fun stopTimer() {
        // cancel(true) also interrupts a run in progress. Clearing the handle lets the next
        // startTimer schedule a fresh task, so each resume waits the full delay again, e.g. 5000
        // ms and then every 3000 ms.
        timerTask?.cancel(true)
        timerTask = null
    }

    override fun onDestroy() {
        super.onDestroy()
        if (startFunEnabled) stopTimer() // 仅有定时器的需要关闭
        AppUtils.unregisterReceiver(requireContext(), dataReceiver)
        executor?.shutdown()
        // Blocks the calling thread for up to one second while a running pass ends.
        executor?.awaitTermination(1, TimeUnit.SECONDS)
        executor = null
        clearViews()
    }

    override fun onPause() {
        super.onPause()
        isActive = false
        if (startFunEnabled) stopTimer() // 仅有定时器的需要关闭
    }

    override fun onResume() {
        super.onResume()
        isActive = true
        if (shouldRun && startFunEnabled) startTimer() // 开启定时更新
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        loadTimings() // 加载定时器配置参数
        executor = Executors.newSingleThreadScheduledExecutor()
        dataReceiver = CleanDataBroadcastReceiver(this)
        AppUtils.registerReceiver(requireContext(), dataReceiver!!, *dataReceiver!!.actions) // 注册清除缓存广播
    }

    override fun inAfterCallAuctionTime(context: Context?, mi: MarketInfo?, serverTimeStr: String?) {
        onShouldRun() // 开始定时器更新数据
    }

    override fun inCallAuctionTime(context: Context?, mi: MarketInfo?, serverTimeStr: String?) {
        onShouldRun() // 开始定时器更新数据
    }

    override fun inCleanTime(context: Context?, mi: MarketInfo?, serverTimeStr: String?) {
        onShouldRun() // 开始定时器更新数据
    }

    override fun inOtherTime(context: Context?, mi: MarketInfo?, serverTimeStr: String?) {
        // With the after-hours flag set, shouldRun keeps its last value, so the refresh carries on
        // outside the listed sessions.
        if (getIsAfterHoursFun()) return

        onShouldStop() // 停止定时器更新数据
    }

    override fun inTradeTime(context: Context?, mi: MarketInfo?, serverTimeStr: String?) {
        onShouldRun() // 开始定时器更新数据
    }

    // 清除所有view，用作View对象回收
    open fun clearViews() {
        // Called at the end of onDestroy. Subclasses overriding it should keep this clear.
        viewCache.clear()
    }

    /**
     * These are the defaults read by loadTimings and inOtherTime; subclasses override them to
     * change the delay, the interval or either switch.
     */
    override val startTime: Long get() = 5000L
    override val intervalTime: Long get() = 3000L
    override fun getIsStartFun(): Boolean = true
    override fun getIsAfterHoursFun(): Boolean = false
}
