/*
 * Request carrying the PING frame opcode, with no further state.
 */
package unnamed;

public class PingRequest extends AbstractRequest {

    /**
     * ping request
     */
    public PingRequest() {
        super(FrameOpcode.PING);
    }

}
