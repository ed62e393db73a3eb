/*
 * Wraps a stream and counts the bytes read through it. If the stream ends before expectedLength
 * bytes have arrived, the read throws IOException instead of returning -1. Every read path reports
 * through countBytes.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LengthLimitedInputStream extends FilterInputStream {

    private final long expectedLength;
    private int bytesRead;

    private LengthLimitedInputStream(InputStream inputStream, long length) {
        super(inputStream);
        expectedLength = length;
    }

    /**
     * A non-negative length adds to the count and is returned unchanged. With expected 100 and 60
     * read, a -1 throws "expected: 100, but read: 60"; once 100 or more have been read, -1 is
     * passed through.
     */
    private int countBytes(int length) throws IOException {
        if (length >= 0) {
            bytesRead += length;
        } else if (expectedLength - bytesRead > 0) {
            throw new IOException("Failed to read all expected data"
                                          + ", expected: " + expectedLength
                                          + ", but read: " + bytesRead);
        }
        return length;
    }

    public static InputStream wrap(InputStream inputStream, long length) {
        return new LengthLimitedInputStream(inputStream, length);
    }

    @Override
    public synchronized int available() throws IOException {
        // Reports the larger of the bytes still expected and what the wrapped stream says is
        // available.
        return (int) Math.max(expectedLength - bytesRead, in.available());
    }

    @Override
    public synchronized int read() throws IOException {
        int value = super.read();
        countBytes(value >= 0 ? 1 : -1);
        return value;
    }

    @Override
    public int read(byte[] b) throws IOException {
        // Goes through the three-argument read so the bytes are counted exactly once.
        return read(b, 0, b.length);
    }

    @Override
    public synchronized int read(byte[] b, int offset, int length) throws IOException {
        return countBytes(super.read(b, offset, length));
    }
}
