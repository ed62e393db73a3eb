package unnamed;

/**
 * View ids set or looked up in code by the chart panes and the web widgets.
 */
public final class IdRes {
    public static final int coverTitle = R.id.chart_cover_title;
    public static final int rootView = R.id.web_root_view;
    public static final int fragmentContainer = R.id.web_fragment_container;
    public static final int call_phone_cancel_id = R.id.call_phone_cancel;
    public static final int call_phone_layout_id = R.id.call_phone_layout;

    private IdRes() {
    }
}
