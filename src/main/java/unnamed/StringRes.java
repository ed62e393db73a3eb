/*
 * Each constant is an int resource id from R.string, not a text, so reading the text needs a
 * Context or Resources.
 */
package unnamed;

/**
 * Texts of the chart panes.
 */
public final class StringRes {
    public static final int noData = R.string.chart_no_data;
    public static final int emptyTitle = R.string.chart_empty_title;
    public static final int loading = R.string.chart_loading_text;
    public static final int cross_label_action = R.string.chart_cross_label_action;

    private StringRes() {
    }
}
