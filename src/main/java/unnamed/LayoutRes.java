package unnamed;

/**
 * Layouts of the web pages: the host activity (root R.id.web_root_view, fragment container
 * R.id.web_fragment_container), the web page fragment, and the phone number picker
 * (R.id.call_phone_layout, R.id.call_phone_cancel).
 */
public final class LayoutRes {
    public static final int webActivity = R.layout.web_activity;
    public static final int fragmentWidget = R.layout.web_page;
    public static final int call_phone_popup = R.layout.call_phone_popup;

    private LayoutRes() {
    }
}
