/*
 * Event that carries a byte array, kept by reference without copying.
 */
package unnamed;

public class ByteArrayData extends BaseFlagEvent {
    public byte[] data;
    ByteArrayData(byte[] args) {
        this.data = args;
    }
}
