/*
 * Holds the R.id values under shorter names, each read once from R.id when the class is first
 * loaded, so code that looks up views uses these constants instead of the web_-prefixed ids.
 */
package unnamed;

/**
 * Ids of the views that ActivityBinding binds (res/values/web.xml).
 */
public final class ViewIds {
    /**
     * The private constructor keeps the class from being instantiated, since it only holds
     * constants.
     */
    private ViewIds() {
    }

    public static final int btnBack = R.id.web_btn_back;
    public static final int btnCheckUpdate = R.id.web_btn_check_update;
    public static final int btnCurrent = R.id.web_btn_current;
    public static final int btnExit = R.id.web_btn_exit;
    public static final int guideline = R.id.web_guideline;
    public static final int header = R.id.web_header;
    /**
     * The name view refers to the divider id, web_view_divider.
     */
    public static final int view = R.id.web_view_divider;
    public static final int linearLayout = R.id.web_linear_layout;
    public static final int constraintLayout = R.id.web_constraint_layout;
    public static final int textView = R.id.web_text_view;
    public static final int textView2 = R.id.web_text_view2;
    /**
     * webView points at web_bridge_view, not at an id named after webView.
     */
    public static final int webView = R.id.web_bridge_view;
    public static final int frameLayout = R.id.web_frame_layout;
    public static final int constraintLayout2 = R.id.web_constraint_layout2;
    public static final int progressBar = R.id.web_progress_bar;
}
