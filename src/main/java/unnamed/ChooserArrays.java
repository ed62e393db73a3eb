package unnamed;

/**
 * Choices of the file chooser that a web page opens: take a new one, or pick from the gallery.
 */
public final class ChooserArrays {
    public static final String[] photoOptions = {"拍照", "从相册选择"};
    public static final String[] videoOptions = {"拍摄", "从相册选择"};

    private ChooserArrays() {
    }
}
