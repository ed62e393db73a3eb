/*
 * CodedException subclass that always passes code 1002 along with the caller's message.
 */
package unnamed;

public class ErrorCode1002Exception extends CodedException {
    private static final long serialVersionUID = -9016496369828887591L;

    public ErrorCode1002Exception(String message) {
        super(1002, message);
    }
}
