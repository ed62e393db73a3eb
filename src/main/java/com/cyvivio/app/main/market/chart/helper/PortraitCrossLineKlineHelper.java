/*
 * Same K-line tip panel as its parent, inflated from the portrait layout, which must keep the ids
 * the parent looks up.
 */
package com.cyvivio.app.main.market.chart.helper;

import android.content.Context;

import com.cyvivio.app.R;

public class PortraitCrossLineKlineHelper extends CrossLineKlineHelper {
    public PortraitCrossLineKlineHelper(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_portrait_k_cross_tips;
    }
}
