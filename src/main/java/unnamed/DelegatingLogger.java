/*
 * Forwards each logging call to a delegate logger that can be swapped at any time through
 * setDelegate. Until a delegate is set, calls go to NopLogger.INSTANCE when preferNoop is true,
 * and otherwise to one QueueLogger built on first use over the shared record queue. logEvent takes
 * a separate path: it invokes a public log(LogEvent) method found on the delegate by reflection,
 * and the lookup result is cached after the first call. Equality and hashing use only the name.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Queue;

public class DelegatingLogger implements Logger {
    private Queue<LogRecord> logQueue;
    private final String name;
    /**
     * Volatile and read once into a local in resolveDelegate, so a concurrent setDelegate cannot
     * change the target between the null check and the return.
     */
    private volatile Logger delegate;
    private Method logMethod;
    /**
     * Null until the first lookup; after that it keeps that answer even if setDelegate later
     * installs a different logger.
     */
    private Boolean hasLogMethodCache;
    private QueueLogger fallbackLogger;
    private final boolean preferNoop;

    public DelegatingLogger(String name, Queue<LogRecord> queue, boolean preferNoop) {
        this.name = name;
        logQueue = queue;
        this.preferNoop = preferNoop;
    }

    private Logger getFallbackLogger() {
        if (fallbackLogger == null) {
            fallbackLogger = new QueueLogger(this, logQueue);
        }
        return fallbackLogger;
    }

    @Override
    public void logInfo(String str) {
        resolveDelegate().logInfo(str);
    }

    Logger resolveDelegate() {
        Logger current = delegate;
        if (current != null) {
            return current;
        }
        return preferNoop ? NopLogger.INSTANCE : getFallbackLogger();
    }

    @Override
    public void debug(String str, Object obj) {
        resolveDelegate().debug(str, obj);
    }

    /**
     * The first call needs a delegate, because the lookup calls getClass on it; later calls return
     * the cached answer without touching the delegate.
     */
    public boolean checkLogMethod() {
        Boolean bool = hasLogMethodCache;
        if (bool != null) {
            return bool.booleanValue();
        }
        try {
            logMethod = delegate.getClass().getMethod("log", LogEvent.class);
            hasLogMethodCache = Boolean.TRUE;
        } catch (NoSuchMethodException e) {
            hasLogMethodCache = Boolean.FALSE;
        }
        return hasLogMethodCache.booleanValue();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes, so a subclass instance with the same name is never equal.
        if (obj == null || DelegatingLogger.class != obj.getClass()) {
            return false;
        }
        return name.equals(((DelegatingLogger) obj).name);
    }

    public boolean isNoopDelegate() {
        return delegate instanceof NopLogger;
    }

    @Override
    public void error(String str, Throwable th) {
        resolveDelegate().error(str, th);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void warn(String str, Object obj, Object obj2) {
        resolveDelegate().warn(str, obj, obj2);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    public boolean isDelegateNull() {
        return delegate == null;
    }

    @Override
    public boolean isEnabled() {
        return resolveDelegate().isEnabled();
    }

    @Override
    public void logThrowable(String str, Throwable th) {
        resolveDelegate().logThrowable(str, th);
    }

    /**
     * Does nothing when the delegate lacks log(LogEvent); reflection failures during the call are
     * ignored, so callers get no signal.
     */
    public void logEvent(LogEvent event) {
        if (checkLogMethod()) {
            try {
                logMethod.invoke(delegate, event);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            }
        }
    }

    public void setDelegate(Logger logger) {
        delegate = logger;
    }

    @Override
    public void trace(String str) {
        resolveDelegate().trace(str);
    }
}
