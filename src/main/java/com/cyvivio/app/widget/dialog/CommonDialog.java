package com.cyvivio.app.widget.dialog;

import android.content.Context;

/**
 * The app's common dialog: title, message or list, custom view and up to two buttons. It is built
 * with {@link Builder}, whose create() and show() give the AlertDialog.
 */
public final class CommonDialog {
    private CommonDialog() {
    }

    /** The builder of the common dialog (all options of {@link CommonDialog$Builder}). */
    public static class Builder extends CommonDialog$Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
