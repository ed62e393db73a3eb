package unnamed;

/**
 * Dimension resources of the chart panes.
 */
public final class DimenRes {
    /** Height of a K-line (main) chart pane. */
    public static final int ITEM_HEIGHT = R.dimen.chart_main_skill_height;
    /** Height of a pane's title bar. */
    public static final int titleHeight = R.dimen.chart_index_title_height;

    private DimenRes() {
    }
}
