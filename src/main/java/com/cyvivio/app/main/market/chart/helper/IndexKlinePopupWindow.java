/*
 * Configures the shared ElementPopupWindow for main and secondary chart indicators. It reads
 * values from theme attributes and sets width 100, text size 11, a height cap of 90 and a
 * background drawable.
 */
package com.cyvivio.app.main.market.chart.helper;

import android.content.Context;

import com.cyvivio.app.R;
import com.cyvivio.app.widget.dialog.ElementPopupWindow;

import unnamed.ChartIndicatorUtils;

/**
 * 副图，主图指标弹框
 */
public class IndexKlinePopupWindow extends ElementPopupWindow{
    public IndexKlinePopupWindow(Context context) {
        super(context);
        setBackgroundColor(ChartIndicatorUtils.dimenToPx(context,R.attr.kline_index_item_bg));
        setTextColor(ChartIndicatorUtils.dimenToPx(context,R.attr.kline_index_item_text));
        setSelectedTextColor(ChartIndicatorUtils.dimenToPx(context,R.attr.kline_index_item_checked_text));
        setItemSpacing(ChartIndicatorUtils.dimenToPx(context,R.attr.kline_index_item_divider));
        setWidth(100);
        setBackgroundColor(0);
        backgroundRes = R.drawable.us_down_no_login_bg;
    }

    @Override
    protected int getTextSize() {
        return 11;
    }

    @Override
    protected int getMaxHeight() {
        return 90;
    }

    @Override
    public int[] getItemIds() {
        // Two entries, main first and secondary second. A new array is built on every call.
        return new int[] { R.id.main_index_tv, R.id.secondary_index_tv };
    }
}
