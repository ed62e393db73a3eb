package net.valvarex.widget;

public final class StyleIds {
    /**
     * A style resource id.
     */
    public static final int defaultStyle = R.style.CommonDialogStyle;
    /** Theme of the dialogs of this package (res/values/base.xml). */
    public static final int dialogStyle = R.style.DzDialog;
}
