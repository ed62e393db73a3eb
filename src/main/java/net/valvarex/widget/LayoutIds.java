package net.valvarex.widget;

/**
 * Layouts the widgets of this package inflate.
 */
public final class LayoutIds {
    public static final int loginTextView = R.layout.dz_login_text_view;
    public static final int dzDialogCommon = R.layout.dz_dialog_common;
    public static final int dz_dialog_image = R.layout.dz_dialog_image;
    public static final int dzBannerView = R.layout.dz_banner_view;
    public static final int dzMarqueeView = R.layout.dz_marquee_view;
    public static final int popupLayout = R.layout.dz_popup_layout;
    /** Row of a popup list when the caller gives no layout of its own. */
    public static final int itemLayout = R.layout.dz_popup_item;

    private LayoutIds() {
    }
}
