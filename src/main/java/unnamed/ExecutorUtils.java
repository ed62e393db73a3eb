/*
 * Runs Callables off the caller's thread. createExecutor builds a pool with at most one worker,
 * whose thread applies an Android priority when it starts. execute posts a task's result back
 * through a Handler, and submitWithTimeout blocks for a bounded wait. Because the queue is
 * unbounded, tasks on that pool run one at a time in submission order.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class ExecutorUtils {
    static ThreadPoolExecutor createExecutor(String threadName,int priority, int keepAliveTime){
        ThreadFactory threadFactory = new PriorityThreadFactory(threadName, priority);
        // Core size 0, maximum 1 and an unbounded queue mean the single worker starts on demand
        // and later tasks wait in the deque.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 1, keepAliveTime,
                TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(), threadFactory);
        // keepAliveTime is in milliseconds and must be positive, because
        // allowCoreThreadTimeOut(true) throws otherwise.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    static <T> void execute(Executor executor, Callable<T> backgroundTask, ResultCallback<T> callback) {
        // The Handler is obtained on the calling thread before the task is queued.
        Handler handler = HandlerFactory.create();
        executor.execute(new CallbackTask<T>(handler, backgroundTask, callback));
    }

    static <T> T submitWithTimeout(ExecutorService executor, Callable<T> backgroundTask, int timeout) throws InterruptedException {
        Future<T> future = executor.submit(backgroundTask);
        try {
            // A task failure is rethrown unchecked, and a timeout becomes
            // InterruptedException("timeout") while the task keeps running.
            return future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw e;
        } catch (TimeoutException e) {
            throw new InterruptedException("timeout");
        }
    }

    private static class PriorityThreadFactory implements ThreadFactory{
        private int priority;
        private String name;

        PriorityThreadFactory(String name, int priority) {
            this.name = name;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            return new PriorityThread(r, name, priority);
        }

        private static class PriorityThread extends Thread{

            private final int priority;

            PriorityThread(Runnable r, String name, int priority) {
                super(r, name);
                this.priority = priority;
            }

            @Override
            public void run() {
                // The priority is set inside run so that it applies to the new thread and not to
                // its creator.
                android.os.Process.setThreadPriority(priority);
                super.run();
            }
        }
    }

    private static class CallbackTask<T> implements Runnable{
        private Callable<T> callable;
        private ResultCallback<T> callback;
        private Handler handler;

        CallbackTask(Handler handler, Callable<T> callable, ResultCallback<T> callback){
            this.callable = callable;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void run() {
            T t = null;
            try {
                // Any exception is swallowed, and the callback then receives null.
                t = callable.call();
            } catch (Exception e) {
                //ignore
            }

            final T result = t;
            final ResultCallback<T> callback = this.callback;
            // onResult2 runs on the Handler's thread rather than on the worker.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult2(result);
                }
            });
        }
    }

}
