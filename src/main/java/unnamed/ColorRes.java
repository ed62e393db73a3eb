package unnamed;

/**
 * Colours of the web screens (res/values/web.xml); iconReadAll and iconMsgCenter are theme
 * attributes that name the toolbar icons' drawables.
 */
public final class ColorRes {
    private ColorRes() {
    }

    public static final int defaultTitleBar = R.color.web_default_title_bar;
    public static final int contentBackground = R.color.web_content_background;
    public static final int footerBackground = R.color.web_footer_background;
    public static final int textColor = R.color.web_text_color;
    public static final int enabledText = R.color.web_enabled_text;
    public static final int iconReadAll = R.attr.web_icon_read_all;
    public static final int iconMsgCenter = R.attr.web_icon_msg_center;
}
