/*
 * Runs loadData through a posted runnable. Becoming visible loads at once, and hiding reschedules
 * the load after getLoadDelay (300 ms by default). With lazyLoad false, initData schedules a load
 * straight away. Each scheduling cancels any pending loadTask first.
 */
package com.cyvivio.app.base

import android.os.Bundle

/**
 * 延时加载类
 */
abstract class LazyLoadFragment : BaseFragment2() {

    private var lazyLoad = true
    private var loaded = false

    private val loadTask = Runnable {
        loadData()
        // Set only after loadData returns.
        loaded = true
    }

    open fun getLoadDelay(): Long {
        return 300
    }

    protected abstract fun loadData()

    override fun onFragmentShownChanged(show: Boolean) {
        super.onFragmentShownChanged(show)

        if (isAdded()) {
            if (show) loadImmediately()
            else startLoadTask(getLoadDelay())
        }
    }

    open fun loadImmediately() {
        startLoadTask(0)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    protected override fun readArguments(args: Bundle?) {
        super.readArguments(args)

        // The flag is changed only when the key is present, so it defaults to true.
        if (args != null && args.containsKey("lazyLoad")) {
            lazyLoad = args.getBoolean("lazyLoad")
        }
    }

    override fun initData() {
        if (!lazyLoad) {
            startLoadTask(getLoadDelay())
        }
    }

    private fun startLoadTask(delayMillis: Long) {
        cancelDelayed(loadTask)
        postWithDelay(loadTask, delayMillis)
    }
}
