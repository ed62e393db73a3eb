/*
 * Popup that lists minute-chart indicators. The constructor sets text colours and spacing from
 * theme attributes, the text size is 11, and showWithItems fills the list from a string array.
 */
package com.cyvivio.app.main.market.chart.helper;

import android.content.Context;
import android.view.View;

import com.cyvivio.app.R;
import com.cyvivio.app.widget.dialog.ElementPopupWindow;

import unnamed.ChartIndicatorUtils;

/**
 * 分钟指标弹框
 */
public class IndexMinutePopupWindow extends ElementPopupWindow{
    public IndexMinutePopupWindow(Context context) {
        super(context);
        setTextColor(ChartIndicatorUtils.dimenToPx(context,R.attr.kline_index_item_text));
        setSelectedTextColor(ChartIndicatorUtils.dimenToPx(context,R.attr.kline_index_item_checked_text));
        setItemSpacing(ChartIndicatorUtils.dimenToPx(context,R.attr.kline_index_item_divider));
    }

    @Override
    protected int getTextSize() {
        return 11;
    }

    public void showWithItems(View anchor,String checkedItem,ElementPopupWindow.ItemClickListener listener){
        // Items are read from R.array.index_minute_type on every call. checkedItem marks the
        // selected entry and listener receives taps.
        String[] strs = getContext().getResources().getStringArray(R.array.index_minute_type);
        super.show(anchor,strs,checkedItem,listener);
    }
}
