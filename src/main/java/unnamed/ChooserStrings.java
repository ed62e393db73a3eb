package unnamed;

/**
 * Texts of the file chooser that a web page opens.
 */
public final class ChooserStrings {
    public static final String title = "请选择";

    private ChooserStrings() {
    }
}
