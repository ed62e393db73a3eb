package net.valvarex.widget;

/**
 * Icons LoginTextView shows when its XML names none of its own.
 */
public final class DrawableRes {
    public static final int defaultLabelIcon = R.drawable.dz_ic_label;
    public static final int defaultClearIcon = R.drawable.dz_ic_clear;
    public static final int defaultShowPasswordIcon = R.drawable.dz_ic_show_password;
    public static final int defaultHidePasswordIcon = R.drawable.dz_ic_hide_password;
    public static final int defaultMoreIcon = R.drawable.dz_ic_more;

    private DrawableRes() {
    }
}
