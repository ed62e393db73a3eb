package com.cyvivio.app.main.optional.widget;

import android.content.Context;
import android.graphics.Point;

import com.cyvivio.app.widget.dialog.ElementPopupWindow;

import unnamed.ViewUtils;
import unnamed.ChartIndicatorUtils;

public class ChangeIndexPopupWindow extends ElementPopupWindow {

    public ChangeIndexPopupWindow(Context context) {
        super(context);
        setBackgroundColor(ChartIndicatorUtils.dimenToPx(context, 2130970954));
        setTextColor(ChartIndicatorUtils.dimenToPx(context, 2130970957));
        setSelectedTextColor(ChartIndicatorUtils.dimenToPx(context, 2130970955));
        setItemSpacing(ChartIndicatorUtils.dimenToPx(context, 2130970956));
    }

    @Override
    protected Point computeAnchorPoint(Context context) {
        // 窗口向左偏移宽度换算值的 1/3
        int adaptiveOffset = ViewUtils.dpToPx(context, width);
        // Integer division truncates toward zero before the sign applies: a converted width of 100
        // gives x = -33, and y stays 0.
        return new Point(-adaptiveOffset / 3, 0);
    }
}
