package unnamed;

/**
 * Unit, colour and drawable helpers under the name the quote cells and charts use; the members
 * are ViewUtils'.
 */
public class DensityUtil extends ViewUtils {
}
