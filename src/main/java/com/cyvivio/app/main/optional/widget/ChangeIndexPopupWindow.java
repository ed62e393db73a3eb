/*
 * Sets up a popup window for choosing an index. The constructor sets its background colour, text
 * colour, selected text colour and item spacing from values that ChartIndicatorUtils.dimenToPx
 * returns for the popup's attribute ids. The anchor point shifts the window left by a third of its
 * width after dpToPx conversion.
 */
package com.cyvivio.app.main.optional.widget;

import android.content.Context;
import android.graphics.Point;

import com.cyvivio.app.widget.dialog.ElementPopupWindow;

import unnamed.ViewUtils;
import unnamed.ChartIndicatorUtils;

public class ChangeIndexPopupWindow extends ElementPopupWindow {

    public ChangeIndexPopupWindow(Context context) {
        super(context);
        setBackgroundColor(ChartIndicatorUtils.dimenToPx(context, com.cyvivio.app.R.attr.change_index_popup_background));
        setTextColor(ChartIndicatorUtils.dimenToPx(context, com.cyvivio.app.R.attr.change_index_popup_text_color));
        setSelectedTextColor(ChartIndicatorUtils.dimenToPx(context, com.cyvivio.app.R.attr.change_index_popup_selected_text_color));
        setItemSpacing(ChartIndicatorUtils.dimenToPx(context, com.cyvivio.app.R.attr.change_index_popup_item_spacing));
    }

    @Override
    protected Point computeAnchorPoint(Context context) {
        // 窗口向左偏移宽度换算值的 1/3
        int adaptiveOffset = ViewUtils.dpToPx(context, width);
        // With width 60 and a dpToPx factor of 2, adaptiveOffset is 120, so the result is (-40,
        // 0). Integer division truncates toward zero, and the vertical offset is always 0.
        return new Point(-adaptiveOffset / 3, 0);
    }
}
