/*
 * Declares a builder whose one-argument constructor delegates to the two-argument form, passing 0.
 */
package com.cyvivio.app.widget.dialog;

import android.content.Context;

public class NewCommonDialog$Builder {

    public NewCommonDialog$Builder(Context context) {
        this(context, 0);
    }

    public NewCommonDialog$Builder(Context context, int i) {
    }
}
