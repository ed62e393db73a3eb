/*
 * Checked exception that carries an integer error code beside the usual message or cause; the code
 * is set once by a constructor and read back through getErrorCode.
 */
package unnamed;

public class ErrorCodeException4 extends Exception {

    private static final long serialVersionUID = 3731842424390998726L;
    private final int errorCode;

    public ErrorCodeException4(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ErrorCodeException4(int errorCode, String reason) {
        super(reason);
        this.errorCode = errorCode;
    }

    public ErrorCodeException4(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }
}
