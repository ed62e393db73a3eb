/*
 * Sends background tasks to one cached pool of daemon worker threads and main-thread tasks to a
 * handler on the main looper. Each execute-style method hands its task to that same pool, and
 * getMainExecutor exposes the main-thread path as an Executor for APIs that take one.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background work on one shared cached pool, main-thread work through a main-looper handler.
 */
public class ThreadUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A cached pool starts a new thread when no idle one is free and drops threads idle for a
     * minute, so the number of workers has no fixed bound.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "app-worker-" + count.incrementAndGet());
            // Daemon threads do not keep the VM from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Goes through runOnMainThread, so execute called on the main thread runs the task inline
     * rather than later.
     */
    private static final Executor mainExecutor = ThreadUtils::runOnMainThread;

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static Executor getMainExecutor() {
        return mainExecutor;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    public static Future<?> submit(Runnable task) {
        // Unlike execute, an exception thrown by the task is kept in the Future and surfaces only
        // from get.
        return executor.submit(task);
    }

    public static void executeTask(Runnable task) {
        executor.execute(task);
    }

    public static void runAsync(Runnable task) {
        executor.execute(task);
    }

    public static void runInBackground(Runnable task) {
        executor.execute(task);
    }

    public static void runOnIoThread(Runnable task) {
        executor.execute(task);
    }

    /**
     * Runs the task on the calling thread.
     */
    public static void runSync(Runnable task) {
        task.run();
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runOnMainThread(Runnable task) {
        if (isMainThread()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static void runOnMain(Runnable task) {
        runOnMainThread(task);
    }

    /**
     * Always posts to the main thread, so the task runs after the current message.
     */
    public static void post(Runnable task) {
        mainHandler.post(task);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so code after the sleep can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
