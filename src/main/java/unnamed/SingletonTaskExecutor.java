/*
 * Lazily creates one shared executor that forwards execute, isMainThread and postToMainThread to a
 * delegate, which starts as a DefaultTaskExecutor. The static EXECUTOR adapts it to
 * java.util.concurrent.Executor.
 */
package unnamed;

import java.util.concurrent.Executor;

public class SingletonTaskExecutor extends TaskExecutor {

    private volatile static SingletonTaskExecutor INSTANCE;

    /**
     * Looks up the singleton on each call, so handing out this Executor does not create the
     * instance.
     */
    private static final Executor EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            SingletonTaskExecutor.getInstance().execute(runnable);
        }
    };

    private SingletonTaskExecutor(){}

    private TaskExecutor defaultDelegate = new DefaultTaskExecutor();
    private TaskExecutor delegate = defaultDelegate;

    public static Executor getIoExecutor() {
        return EXECUTOR;
    }

    /**
     * Double-checked locking: the volatile field makes the constructed instance visible to other
     * threads, and the lock makes sure only one is created.
     */
    public static SingletonTaskExecutor getInstance() {
        if (INSTANCE != null) {
            return INSTANCE;
        } else {
            synchronized(SingletonTaskExecutor.class) {
                if(INSTANCE == null) {
                    INSTANCE = new SingletonTaskExecutor();
                }

                return INSTANCE;
            }
        }
    }


    @Override
    public void execute(Runnable runnable) {
            delegate.execute(runnable);
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        delegate.postToMainThread(runnable);
    }


}
