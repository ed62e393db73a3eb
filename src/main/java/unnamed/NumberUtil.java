package unnamed;

/**
 * Number parsing for market codes and stored indexes; the work is done by {@link NumberUtils}.
 */
public final class NumberUtil {

    private NumberUtil() {
    }

    /**
     * Text that is not a whole number (null, "", "3.0") gives 0.
     */
    public static int parseInt(String text) {
        return NumberUtils.parseInt(text);
    }
}
