package unnamed;

/**
 * Checked exception holding a cause plus an integer error code.
 */
public class ErrorCodeException4 extends Exception {
	private final int errorCode;

	public ErrorCodeException4(int errorCode, Throwable throwable) {
		super(throwable);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return this.errorCode;
	}
}
