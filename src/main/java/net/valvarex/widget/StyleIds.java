package net.valvarex.widget;

public final class StyleIds {
    /**
     * A style resource id. It must equal the id in the compiled resources.
     */
    public static final int defaultStyle = 2131886531;
    /** Theme of the dialogs of this package (res/values/base.xml). */
    public static final int dialogStyle = R.style.DzDialog;
}
