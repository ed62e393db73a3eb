/*
 * Unchecked exception carrying an integer code; the no-argument constructor sets the code to 0.
 */
package unnamed;

public class ErrorCodeException3 extends RuntimeException {
    private static final long serialVersionUID = 7906596804233893092L;
    private final int code;

    public ErrorCodeException3(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public ErrorCodeException3() {
        this.code = 0;
    }
}
