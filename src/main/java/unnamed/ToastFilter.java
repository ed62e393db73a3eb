package unnamed;

/**
 * Decides whether a toast message is dropped before it is shown.
 */
public interface ToastFilter {

    /** True when the message must not be shown. */
    boolean shouldFilter(CharSequence message);
}
