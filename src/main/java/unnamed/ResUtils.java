package unnamed;

/**
 * String and other resource look-ups; the members are ViewUtils', plus a string by id from the
 * application's resources.
 */
public class ResUtils extends ViewUtils {
    public static String getString(int resId) {
        return getStringValue(resId);
    }
}
