/*
 * Gives the drawable ids used by the chart, widget and web code one shared class. COVER_BACKGROUND
 * and coverBackground hold the same id.
 */
package unnamed;

/**
 * Drawable resources shared by the chart panes and the input and web widgets.
 */
public final class DrawableRes {
    /**
     * Both names are set from the same resource independently. Editing one line does not change
     * the other.
     */
    public static final int COVER_BACKGROUND = R.drawable.chart_cover_background;
    public static final int coverBackground = R.drawable.chart_cover_background;
    public static final int loadingIcon = R.drawable.loading_progress;
    public static final int ic_cross_label = R.drawable.chart_cross_label;
    public static final int defaultLabelIcon = R.drawable.widget_label_icon;
    public static final int defaultClearIcon = R.drawable.widget_clear_icon;
    public static final int defaultShowPasswordIcon = R.drawable.widget_show_password_icon;
    public static final int defaultHidePasswordIcon = R.drawable.widget_hide_password_icon;
    public static final int defaultMoreIcon = R.drawable.widget_more_icon;
    public static final int popup_background = R.drawable.popup_background;

    /**
     * Holds constants only and is never instantiated.
     */
    private DrawableRes() {
    }
}
