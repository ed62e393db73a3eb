/*
 * Runs chart indicator calculations on one background HandlerThread and delivers the results to
 * the UI on the main looper. submitTask creates the thread when needed and enqueues a Message
 * whose what is the state's displayMode and whose obj is the ChartViewState. handleMessage takes
 * the main-chart path when loaded is true and the sub-chart path otherwise. The main path computes
 * every label in turn and posts one list, while the sub path posts a single-item list for each
 * callback result. cancelTasks drops queued messages by what, and release quits the thread so the
 * next submit builds a new one.
 */
package unnamed

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.cyvivio.app.base.AppConfig

/**
 * 指标计算
 */
@Suppress("unused")
object IndexCalculationQueue : Handler.Callback {

    /**
     * Both are null until the first submitTask and again after release; calcHandler is bound to
     * calcThread's looper, so handleMessage runs on that thread.
     */
    private var calcThread: HandlerThread? = null
    private var calcHandler: Handler? = null
    /**
     * Every result is posted through this handler, so onBlockListResult runs on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var started = false

    // 在主线程向 UI 层回传结果
    private fun callBackInMainThread(messageEx: ChartViewState, transfers: List<IndexResultItem>) {
        // If indicator is null, the results are dropped without notice.
        messageEx.indicator?.onBlockListResult(messageEx.selectedIndex, messageEx.title, transfers)
    }

    // 计算主图指标
    private fun calculateMainIndicators(threadName: String, messageEx: ChartViewState) {
        val transfers = arrayListOf<IndexResultItem>()
        try {
            val codes = messageEx.labels
            val size = codes.size
            // When refreshing is true, the provider is built from points alone; otherwise total is
            // passed as well.
            val kd = if (messageEx.refreshing) KlineIndexProvider(messageEx.points) else ChartKlineDataProvider(
                messageEx.points,
                messageEx.total
            )
            val fd = FinanceJsonAdapter(messageEx.finance)
            val sp = IndexCallbackRouter
            val nfp = IndexNameFilterImpl()
            for (i in 0 until size) {
                val codeName = codes[i]
                val vr = IndexCalculatorUtils.computeIndex(
                    codeName,
                    messageEx.total,
                    messageEx.selectedIndex,
                    messageEx.title,
                    kd,
                    fd,
                    sp,
                    nfp
                )
                // Null results are skipped, so 3 labels with one null result post 2 items.
                vr?.let {
                    transfers.add(it)
                }
                log("[${threadName}]正在计算指标：${codeName}，结果：${vr}")
            }
        } catch (e: Exception) {
            // An exception ends the loop, but the items gathered so far are still posted below, so
            // the UI may get a partial or empty list.
            log("[${threadName}]计算主图指标异常，原因是：$e", true)
        }
        // 通知数据封装完成，应该将数据回传至更新层
        mainHandler.post { callBackInMainThread(messageEx, transfers) }
    }

    // 计算副图指标
    private fun calculateSubIndicators(threadName: String, messageEx: ChartViewState) {
        val codes = messageEx.labels
        val kd = if (messageEx.refreshing) KlineIndexProvider(messageEx.points) else ChartKlineDataProvider(
            messageEx.points,
            messageEx.total
        )
        val fd = FinanceJsonAdapter(messageEx.finance)
        val sp = IndexCallbackRouter
        val nip = IndexNameFilterImpl()
        for (codeName in codes) {
            val calculator = IndexCalculator(
                codeName,
                messageEx.total,
                messageEx.selectedIndex,
                messageEx.title,
                kd,
                sp
            )
            // Results are not collected here; each callback call is forwarded on its own.
            calculator.computeIndexAsync(fd, nip) { ur, i, s4 ->
                onSubIndicatorResult(
                    threadName,
                    codeName,
                    messageEx,
                    ur,
                    i,
                    s4
                )
            }
        }
    }

    // 回调副图计算结果
    private fun onSubIndicatorResult(
        threadName: String,
        codeName: String,
        messageEx: ChartViewState,
        result: IndexResult?,
        @Suppress("UNUSED_PARAMETER") position: Int,
        @Suppress("UNUSED_PARAMETER") extra: String,
    ) {
        log("[${threadName}]正在计算指标：${codeName}，结果：${result}")

        // Unlike the main path, a null result is still wrapped and delivered. The position and
        // extra arguments are ignored.
        val indexTransfer = IndexResultItem()
        indexTransfer.key = codeName
        indexTransfer.result = result
        // 通知数据封装完成，应该将数据回传至更新层
        mainHandler.post { callBackInSubThread(messageEx, indexTransfer) }
    }

    // 在主线程回传数据
    private fun callBackInSubThread(messageEx: ChartViewState, transfer: IndexResultItem) {
        messageEx.indicator?.onBlockListResult(
            messageEx.selectedIndex,
            messageEx.title,
            arrayListOf(transfer)
        )
    }

    // 创建异步消息封装
    private fun buildMessage(messageEx: ChartViewState): Message {
        val msg = Message.obtain()
        msg.obj = messageEx
        // what carries displayMode, the key that cancelTasks uses to remove pending messages.
        msg.what = messageEx.displayMode
        return msg
    }

    // 判断当前线程是否已失效
    private fun isThreadInvalid(): Boolean {
        // A thread id of -1 is treated as a dead thread, which makes submitTask build a new one.
        return calcThread == null || calcThread!!.threadId == -1
    }

    private fun log(msg: String, error: Boolean = false) {
        if (error) {
            AppLogger.errorLog.e("指标计算", msg)
        } else if (AppConfig.isDebugMode()) {
            AppLogger.errorLog.f("指标计算", msg)
        }
    }

    // 初始化线程资源
    private fun initThread() {
        if (isThreadInvalid() && !started) {
            started = true
            val id = Any().hashCode()
            // The hash of a fresh object gives each new thread its name suffix.
            calcThread = HandlerThread("CalculateIndex#${id}")
            calcThread!!.start()
            // Reading looper waits until the thread has prepared it, so calcHandler can accept
            // messages as soon as it is assigned.
            calcHandler = Handler(calcThread!!.looper, this)
            started = false
            log("HandlerThread 正在初始化...")
        } else {
            log("HandlerThread 正在运行...")
        }
    }

    /**
     * 取消等待中的计算任务
     * @param what 对应 Handler 中 Message 的 what
     */
    @Synchronized
    fun cancelTasks(what: Int) {
        log("取消任务，what=${what}")
        // Only queued messages are removed; a calculation already inside handleMessage runs on and
        // posts its results.
        calcHandler?.removeMessages(what)
    }

    override fun handleMessage(msg: Message): Boolean {
        // If obj is missing or not a ChartViewState, the method returns false and the message is
        // left unhandled.
        val messageEx = if (msg.obj != null && msg.obj is ChartViewState) {
            msg.obj as ChartViewState
        } else null ?: return false

        val threadName = Thread.currentThread().name

        val msgDesc = "${if (messageEx.loaded) "主图" else "副图"}指标"
        val logKey = "[${messageEx.selectedIndex},${messageEx.title}]"
        log("[${threadName}]开始计算${msgDesc}${logKey}")

        if (messageEx.loaded) {
            val key = "计算主图指标${logKey}"
            TimeUtils.start(key)
            calculateMainIndicators(threadName, messageEx)
            TimeUtils.stop(key)
        } else {
            val key = "计算副图指标${logKey}"
            TimeUtils.start(key)
            calculateSubIndicators(threadName, messageEx)
            TimeUtils.stop(key)
        }

        log("[${threadName}]结束计算${msgDesc}${logKey}")
        return true
    }

    @Synchronized
    fun submitTask(messageEx: ChartViewState) {
        if (isThreadInvalid()) {
            initThread()
        }
        log("提交${if (messageEx.loaded) "主图" else "副图"}计算任务，what=${messageEx.displayMode}")
        calcHandler?.sendMessage(buildMessage(messageEx))
    }

    @Synchronized
    fun release() {
        // quitSafely still handles messages that are already due, then ends the looper; clearing
        // the fields makes the next submitTask create a fresh thread.
        calcThread?.quitSafely()
        calcThread = null
        calcHandler = null
        started = false
        log("HandlerThread 已结束！")
    }
}
