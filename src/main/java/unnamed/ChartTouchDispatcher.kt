/*
 * Fans out fling and touch events to the main chart item and each active sub-chart item. The work
 * runs on a two-thread pool, and the caller is blocked until every task ends; then the completion
 * callback runs. setViews must be called first. Until both references are set, each handler
 * returns at once and never calls onComplete. handleFling turns the scroller's position and
 * velocity into one scaleChildren call per item. The touch handlers forward the event to the child
 * views, and the move handler also forwards it to the cross lines.
 */
package unnamed

import android.view.MotionEvent
import android.widget.Scroller
import com.cyvivio.app.main.market.chart.helper.SubChartViewHelper
import net.valvarex.quote.chart.view.ChartViewItem
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs

class ChartTouchDispatcher {

    private var mainChartViewItem: ChartViewItem? = null
    private var subChartHelper: SubChartViewHelper? = null
    /**
     * When there are more than two tasks, the extra ones wait in the pool's queue until a thread
     * is free.
     */
    private val totalThreads = 2
    private val executor: ExecutorService = Executors.newFixedThreadPool(totalThreads)

    fun setViews(mainChartViewItem: ChartViewItem, subChartViewHelper: SubChartViewHelper) {
        this.mainChartViewItem = mainChartViewItem
        this.subChartHelper = subChartViewHelper
    }

    fun shutdownExecutor() {
        executor.shutdown()
    }

    // Runs the tasks on the pool and waits for all of them; on OOM shuts the pool down and runs them on this thread.
    private fun runAllAndWait(tasks: List<Runnable>, onComplete: () -> Unit) {
        try {
            // The latch counts one per task. Counting down in finally means a task that throws
            // still releases the await. An empty task list gives a zero latch, so the await
            // returns at once.
            val latch = CountDownLatch(tasks.size)
            tasks.forEach { task ->
                executor.execute {
                    try {
                        task.run()
                    } finally {
                        latch.countDown()
                    }
                }
            }
            latch.await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            shutdownExecutor()
            tasks.forEach(Runnable::run)
            e.printStackTrace()
        }
        // onComplete runs on the calling thread after the wait. It also runs after the interrupt
        // or OOM path, even if some tasks have not finished.
        onComplete()
    }

    fun handleFling(scroller: Scroller, velocityX: Float, scrolling: Boolean, onComplete: () -> Unit) {
        val mainItem = mainChartViewItem ?: return
        val helper = subChartHelper ?: return
        val tasks = mutableListOf<Runnable>()
        // Once computeScrollOffset returns false, nothing runs, and onComplete is not called
        // either.
        if (scroller.computeScrollOffset()) {
            val x = scroller.currX.toFloat()
            if (velocityX > 0) {
                // The step grows as the scroller slows relative to the starting velocity. For
                // example, velocityX 1000 and currVelocity 250 give 10 × 0.75 = 7.5, which
                // truncates to 7. Equal velocities give 0.
                val move = (10 * (1 - abs(scroller.currVelocity / velocityX))).toInt()
                tasks.add(Runnable { mainItem.scaleChildren(x, move) })
                helper.activeItems.forEach { item ->
                    tasks.add(Runnable { item.scaleChildren(x, move) })
                }
            } else {
                // Zero or negative velocity uses a fixed step: 3 while scrolling, 2 otherwise.
                val move = if (scrolling) 3 else 2
                tasks.add(Runnable { mainItem.scaleChildren(x, move) })
                helper.activeItems.forEach { item ->
                    tasks.add(Runnable { item.scaleChildren(x, move) })
                }
            }
            // The loading flag is cleared before the scale tasks are submitted.
            if (scroller.isFinished) {
                ErrorCodeMapper.setLoading(false)
            }
            runAllAndWait(tasks, onComplete)
        }
    }

    fun dispatchTouchDown(event: MotionEvent, onComplete: () -> Unit) {
        val mainItem = mainChartViewItem ?: return
        val helper = subChartHelper ?: return
        val tasks = mutableListOf<Runnable>()
        // One task is made per child, and all of them share the same MotionEvent across the pool
        // threads.
        for (child in mainItem.chartViewImp.children) {
            tasks.add(Runnable { child.onTouchDown(event) })
        }
        helper.activeItems.forEach { item ->
            for (child in item.chartViewImp.children) {
                tasks.add(Runnable { child.onTouchDown(event) })
            }
        }
        runAllAndWait(tasks, onComplete)
    }

    fun dispatchTouchMove(event: MotionEvent, onComplete: () -> Unit) {
        val mainItem = mainChartViewItem ?: return
        val helper = subChartHelper ?: return
        val tasks = mutableListOf<Runnable>()
        for (child in mainItem.chartViewImp.children) {
            tasks.add(Runnable { child.onTouchUp(event) })
        }
        // Each cross line gets its own task, besides the child-view tasks.
        mainItem.crossLine.apply { tasks.add(Runnable { onTouchDown(event) }) }
        helper.activeItems.forEach { item ->
            item.crossLine.apply { tasks.add(Runnable { onTouchDown(event) }) }
            for (child in item.chartViewImp.children) {
                tasks.add(Runnable { child.onTouchUp(event) })
            }
        }
        runAllAndWait(tasks, onComplete)
    }
}
