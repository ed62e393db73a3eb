/*
 * Logger that does nothing: the shown level check reports false, the name is the constant "NOP",
 * and each overridden logging method has an empty body.
 */
package unnamed;

public class NopLogger extends AbstractLogger {
    private static final long serialVersionUID = -517220405410904473L;
    /**
     * Shared instance; the constructor is protected, so only this class, subclasses and the
     * package can create others.
     */
    public static final NopLogger INSTANCE = new NopLogger();

    protected NopLogger() {
    }

    @Override
    public final boolean isInfoEnabled() {
        return false;
    }

    @Override
    public String getName() {
        return "NOP";
    }

    @Override
    public final void trace(String msg) {
    }

    @Override
    public final void debug(String format, Object arg) {
    }

    @Override
    public final void warn(String format, Object arg1, Object arg2) {
    }

    @Override
    public final void warn(String msg, Throwable t) {
    }

    @Override
    public final void error(String msg, Throwable t) {
    }

    @Override
    public final void info(String message) {
    }
}
