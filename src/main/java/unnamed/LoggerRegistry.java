/*
 * Hands out one DelegatingLogger per name, created on first request and cached, and all of them
 * share the single record queue held here. obtainLogger, reset and getAllLoggers synchronize on
 * the registry, so the cache stays consistent across threads. close only sets a flag that is
 * passed to loggers created afterwards, so loggers already handed out keep the value they were
 * built with.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class LoggerRegistry implements LoggerProvider {
    final LinkedBlockingQueue<LogRecord> queue = new LinkedBlockingQueue<>();
    final Map<String, DelegatingLogger> loggers = new HashMap<>();
    boolean closed = false;

    @Override
    public synchronized Logger obtainLogger(String name) {
        DelegatingLogger logger = loggers.get(name);
        if (logger == null) {
            logger = new DelegatingLogger(name, queue, closed);
            loggers.put(name, logger);
        }

        return logger;
    }

    /**
     * Clears both cached loggers and queued records, so later obtainLogger calls build fresh
     * loggers for the same names.
     */
    public synchronized void reset() {
        loggers.clear();
        queue.clear();
    }

    public LinkedBlockingQueue<LogRecord> getQueue() {
        return queue;
    }

    /**
     * Returns a snapshot copy, so callers can iterate it while other threads add loggers.
     */
    public synchronized List<DelegatingLogger> getAllLoggers() {
        return new ArrayList<>(loggers.values());
    }

    public void close() {
        closed = true;
    }
}
