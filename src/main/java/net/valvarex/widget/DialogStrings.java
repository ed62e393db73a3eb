package net.valvarex.widget;

/**
 * Button texts of the dialogs of this package when the caller gives none.
 */
public final class DialogStrings {
    public static final int defaultCancel = R.string.base_cancel;
    public static final int defaultConfirm = R.string.dialog_confirm;

    private DialogStrings() {
    }
}
