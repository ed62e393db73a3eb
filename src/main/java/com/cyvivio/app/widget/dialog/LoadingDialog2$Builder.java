/*
 * Declares a builder type constructed from a Context that stores nothing.
 */
package com.cyvivio.app.widget.dialog;

import android.content.Context;

public class LoadingDialog2$Builder {

    public LoadingDialog2$Builder(Context context) {
    }
}
