/*
 * Carries a secondary error code alongside the fixed code 1009 given to ErrorCodeException4; the
 * message-only constructor sets the secondary code to Integer.MAX_VALUE.
 */
package unnamed;

public class ErrorCodeException extends ErrorCodeException4 {
    private static final long serialVersionUID = 6908339749836826785L;
    private final int errorCode2;

    public ErrorCodeException(int errorCode2) {
        super(1009);
        this.errorCode2 = errorCode2;
    }

    public int getErrorCode2() {
        return errorCode2;
    }

    public ErrorCodeException(String errorMsg, int errorCode2) {
        super(1009, errorMsg);
        this.errorCode2 = errorCode2;
    }

    public ErrorCodeException(String errorMsg) {
        this(errorMsg, Integer.MAX_VALUE);
    }
}
