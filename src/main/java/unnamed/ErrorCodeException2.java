/*
 * Checked exception carrying only an integer code, set at construction and read back through
 * getCode.
 */
package unnamed;

public class ErrorCodeException2 extends Exception {
    private static final long serialVersionUID = 7330519489840500997L;
    private final int code;

    public ErrorCodeException2(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
