/*
 * Abstract handle that reports whether its task is running and accepts Runnable callbacks,
 * returning a TaskHandle.
 */
package unnamed;

public abstract class TaskHandle {
    public abstract boolean isRunning();


    public abstract TaskHandle addCallback(Runnable listener);
}
