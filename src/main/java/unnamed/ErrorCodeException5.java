/*
 * Exception type whose two constructors always pass the fixed code 1002 to the parent, with or
 * without a message.
 */
package unnamed;

/**
 * Exception carrying the error code 1002.
 */
public class ErrorCodeException5 extends ErrorCodeException4 {

	private static final long serialVersionUID = -1426533877490484964L;

	public ErrorCodeException5() {
		super(1002);
	}

	public ErrorCodeException5(String paramString) {
		super(1002, paramString);
	}

}
