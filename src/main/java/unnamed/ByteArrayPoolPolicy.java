/*
 * Byte-array pool policy: an array's size is its length, new arrays are plain allocations, and it
 * uses one bucket and a fixed tag.
 */
package unnamed;

public final class ByteArrayPoolPolicy implements PoolPolicy<byte[]> {

    @Override
    public int sizeOf(byte[] array) {
        return array.length;
    }

    @Override
    public byte[] newArray(int length) {
        return new byte[length];
    }

    @Override
    public int getBucketCount() {
        return 1;
    }

    @Override
    public String getTag() {
        return "ByteArrayPool";
    }
}
