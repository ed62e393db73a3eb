package unnamed;

/**
 * Colours of the live-room JS SDK's image picker (res/values/web.xml).
 */
public final class SdkColors {
    private SdkColors() {
    }

    public static final int titleBackground = R.color.valvoza_title_background;
    public static final int titleText = R.color.valvoza_title_text;
    public static final int barColor = R.color.valvoza_bar_color;
}
