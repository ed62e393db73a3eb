/*
 * Maps short field names to the R.id values of this package's layouts, so widget code reads
 * ViewIds.x instead of R.id directly. Most fields carry the same name as their id. buttonBarView,
 * containerView, contentView and footerView instead point at dz_dialog_* ids, which keeps the Java
 * name apart from the XML id. The private constructor leaves the class as a holder of constants
 * only.
 */
package net.valvarex.widget;

/**
 * Ids of the views that the widgets of this package look up in their layouts (res/layout/dz_*).
 * contentView, footerView, buttonBarView and containerView name the parts of a bottom dialog that
 * PopupDialogs re-chains when the dialog's layout has them.
 */
public final class ViewIds {
    /**
     * Fields are kept in alphabetical order of their Java names. Renaming an id in a layout XML
     * means changing the R.id reference here, and renaming a field means changing every caller
     * that reads it.
     */
    public static final int arrowView = R.id.arrowView;
    public static final int banner = R.id.banner;
    public static final int bottomArrowView = R.id.bottomArrowView;
    public static final int bottomContainerId = R.id.bottomContainerId;
    /**
     * One of the four fields whose name differs from its id: the layout id is
     * dz_dialog_button_bar, so searching the XML for buttonBarView finds nothing.
     */
    public static final int buttonBarView = R.id.dz_dialog_button_bar;
    public static final int cancelContainerId = R.id.cancelContainerId;
    public static final int cancelTextId = R.id.cancelTextId;
    public static final int cardView = R.id.cardView;
    public static final int clearIcon = R.id.clearIcon;
    public static final int close = R.id.close;
    public static final int closeIconId = R.id.closeIconId;
    public static final int codeInput = R.id.codeInput;
    public static final int confirmContainerId = R.id.confirmContainerId;
    public static final int confirmTextId = R.id.confirmTextId;
    public static final int containerView = R.id.dz_dialog_container_view;
    public static final int contentLayout = R.id.contentLayout;
    public static final int contentScrollId = R.id.contentScrollId;
    /**
     * contentView resolves to dz_dialog_content_view, a different id from contentLayout above, so
     * the two are not interchangeable.
     */
    public static final int contentView = R.id.dz_dialog_content_view;
    public static final int customViewContainerId = R.id.customViewContainerId;
    public static final int dialogBackgroundId = R.id.dialogBackgroundId;
    public static final int dialogCardView = R.id.dialogCardView;
    public static final int dialogContentTextId = R.id.dialogContentTextId;
    public static final int dialogTitleId = R.id.dialogTitleId;
    public static final int dialog_close = R.id.dialog_close;
    public static final int dialog_image = R.id.dialog_image;
    public static final int divider = R.id.divider;
    public static final int divider1Id = R.id.divider1Id;
    public static final int divider2Id = R.id.divider2Id;
    public static final int editBackground = R.id.editBackground;
    public static final int editText = R.id.editText;
    public static final int errorText = R.id.errorText;
    public static final int footerId = R.id.footerId;
    public static final int footerView = R.id.dz_dialog_footer_view;
    public static final int guideline = R.id.guideline;
    public static final int icon = R.id.icon;
    public static final int iconParent = R.id.iconParent;
    public static final int itemRecyclerId = R.id.itemRecyclerId;
    public static final int itemTextView = R.id.itemTextView;
    public static final int label = R.id.label;
    public static final int marquee = R.id.marquee;
    public static final int moreIcon = R.id.moreIcon;
    public static final int passwordToggle = R.id.passwordToggle;
    public static final int recyclerView = R.id.recyclerView;
    public static final int rootLayout = R.id.rootLayout;
    public static final int send = R.id.send;
    public static final int send2 = R.id.send2;
    public static final int text = R.id.text;
    public static final int textParent = R.id.textParent;
    public static final int topLabel = R.id.topLabel;

    /**
     * No instances are created; all access goes through the static fields.
     */
    private ViewIds() {
    }
}
