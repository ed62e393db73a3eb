package unnamed;

/**
 * Starts a StringBuilder with a first part.
 */
public class StringBuilders {
    public static StringBuilder of(String first) {
        return new StringBuilder(String.valueOf(first));
    }
}
