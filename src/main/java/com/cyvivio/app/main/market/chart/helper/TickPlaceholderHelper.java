/*
 * A tick helper whose bindSymbol ignores every symbol. createView sets viewReady and returns a new
 * empty TextView on each call, unlike TickListHelper, which builds its view once.
 */
package com.cyvivio.app.main.market.chart.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.main.market.quotation.entity.Symbol;

public class TickPlaceholderHelper extends BaseTickHelper {

    TickPlaceholderHelper(Context context, ViewGroup parent, BaseStock stock) {
        super(context, parent, stock);
    }

    @Override
    public View createView() {
        viewReady = true;
        view = new TextView(context);
        return view;
    }

    @Override
    public void bindSymbol(Symbol symbol) {

    }
}
