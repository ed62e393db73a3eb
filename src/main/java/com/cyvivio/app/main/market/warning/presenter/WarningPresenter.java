/*
 * Declares only a constructor taking a Context and keeps no state.
 */
package com.cyvivio.app.main.market.warning.presenter;

import android.content.Context;

public class WarningPresenter {
    public WarningPresenter(Context context) {
    }



}
