/*
 * Provides a helper that returns a new zero-capacity heap byte buffer.
 */
package unnamed;

import java.nio.ByteBuffer;

public class ByteBuffers {
    public static ByteBuffer emptyBuffer() {
        return ByteBuffer.allocate(0);
    }
}
