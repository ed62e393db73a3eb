/*
 * Inflates one row of the bid/ask quote layout and keeps its six text views, offered to
 * QuoteViewBase as a top group of price, volume and change views and a bottom group of bid, ask
 * and size views. The inflated root is tagged with this object, so code holding only the view can
 * get back to its row.
 */
package com.cyvivio.app.main.market.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvivio.app.R;

/**
 * 买卖盘报价一行
 * */
public class HandicapLine extends QuoteViewBase {

    private View rootView;
    private TextView priceTextView;
    private TextView volumeTextView;
    private TextView changeTextView;
    private TextView bidTextView;
    private TextView askTextView;
    private TextView sizeTextView;

    public HandicapLine(Context context) {
        initViews(context);
    }

    private void initViews(Context context) {
        // With a null parent the root's layout_ attributes from the XML are not applied as layout
        // params.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_handicap_item, null);
        priceTextView = rootView.findViewById(R.id.tv_price);
        volumeTextView = rootView.findViewById(R.id.tv_volume);
        changeTextView = rootView.findViewById(R.id.tv_change);
        bidTextView = rootView.findViewById(R.id.tv_bid);
        askTextView = rootView.findViewById(R.id.tv_ask);
        sizeTextView = rootView.findViewById(R.id.tv_size);
        rootView.setTag(this);
        this.rootView = rootView;
    }

    @Override
    public TextView[] getTopViews() {
        return new TextView[] {
                priceTextView, volumeTextView, changeTextView
        };
    }

    @Override
    public TextView[] getBottomViews() {
        return new TextView[] {
                bidTextView, askTextView, sizeTextView
        };
    }

    public View getRootView() {
        return rootView;
    }
}
