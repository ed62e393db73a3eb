/*
 * Wraps another input stream and forwards every call to it, recording any IOException from read or
 * skip before rethrowing it so the failure can be read later through getException. Instances are
 * reused through a shared queue: obtain takes a pooled instance or makes one and sets its stream,
 * and recycle clears it and returns it. The usual order is obtain, read, check getException, then
 * recycle; after recycle the stream is null, so the instance must not be used until obtained
 * again.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public final class CatchingInputStream extends InputStream {
    /**
     * Shared by all threads, so each poll and offer is done while holding its lock.
     */
    private static final Queue<CatchingInputStream> POOL = Pools.createQueue(0);
    private InputStream stream;
    private IOException exception;

    CatchingInputStream() {
    }

    public static CatchingInputStream obtain(final InputStream toWrap) {
        final CatchingInputStream result;
        synchronized (POOL) {
            result = POOL.poll();
        }
        // An empty pool yields a new instance, so obtain never returns null.
        final CatchingInputStream is = result != null ? result : new CatchingInputStream();
        is.setStream(toWrap);
        return is;
    }

    @Override
    public int available() throws IOException {
        return stream.available();
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    public IOException getException() {
        return exception;
    }

    /**
     * Both fields are cleared before pooling so the next obtain does not see an old failure.
     */
    public void recycle() {
        exception = null;
        stream = null;
        synchronized (POOL) {
            POOL.offer(this);
        }
    }

    void setStream(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public void mark(final int readlimit) {
        stream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public int read() throws IOException {
        try {
            return stream.read();
        } catch (IOException e) {
            // Only the latest failure is kept; a later one replaces it, and calls such as
            // available or close record nothing.
            exception = e;
            throw e;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        stream.reset();
    }

    @Override
    public long skip(final long byteCount) throws IOException {
        try {
            return stream.skip(byteCount);
        } catch (IOException e) {
            exception = e;
            throw e;
        }
    }

    @Override
    public int read(final byte[] buffer) throws IOException {
        try {
            return stream.read(buffer);
        } catch (IOException e) {
            exception = e;
            throw e;
        }
    }

    @Override
    public int read(final byte[] buffer, final int byteOffset, final int byteCount)
            throws IOException {
        try {
            return stream.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            exception = e;
            throw e;
        }
    }
}
