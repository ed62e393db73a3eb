/*
 * Quote panel with six top labels, six bottom values and current price, change and change-percent
 * texts, all found by id in the given root. The twelve label views feed QuoteViewBase's indexed
 * setters through getTopViews and getBottomViews. The three price views go to a QuoteTextBinder.
 * As a ResultCallback, each stock received through onResult2 is forwarded to that binder.
 */
package com.cyvivio.app.main.market.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvivio.app.R;
import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.main.market.util.QuoteTextBinder;

import unnamed.ResultCallback;

/**
 * 行情数据视图，包含上下两行文字及价格涨跌信息。
 */
public class StockQuoteView extends QuoteViewBase implements ResultCallback<BaseStock> {
    /**
     * Set by bindViews in the constructor, so it exists before onResult2 can be called.
     */
    private QuoteTextBinder quotePresenter;
    private TextView topView0;
    private TextView topView1;
    private TextView topView2;
    private TextView topView3;
    private TextView topView4;
    private TextView topView5;
    private TextView bottomView0;
    private TextView bottomView1;
    private TextView bottomView2;
    private TextView bottomView3;
    private TextView bottomView4;
    private TextView bottomView5;

    public StockQuoteView(Context context, View root) {
        bindViews(context, root);
    }

    /**
     * 绑定视图
     */
    private void bindViews(Context context, View v) {
        // Every id must exist in root; a missing one leaves a null slot that the base class
        // setters would dereference.
        topView0 = v.findViewById(R.id.text_quote_top_0);
        topView1 = v.findViewById(R.id.text_quote_top_1);
        topView2 = v.findViewById(R.id.text_quote_top_2);
        topView3 = v.findViewById(R.id.text_quote_top_3);
        topView4 = v.findViewById(R.id.text_quote_top_4);
        topView5 = v.findViewById(R.id.text_quote_top_5);

        bottomView0 = v.findViewById(R.id.text_quote_bottom_0);
        bottomView1 = v.findViewById(R.id.text_quote_bottom_1);
        bottomView2 = v.findViewById(R.id.text_quote_bottom_2);
        bottomView3 = v.findViewById(R.id.text_quote_bottom_3);
        bottomView4 = v.findViewById(R.id.text_quote_bottom_4);
        bottomView5 = v.findViewById(R.id.text_quote_bottom_5);

        TextView currentPrice = v.findViewById(R.id.text_current_price);
        TextView changeValue = v.findViewById(R.id.text_change_value);
        TextView changePercent = v.findViewById(R.id.text_change_percent);
        // The binder receives the context and the three price views in this order.
        quotePresenter = new QuoteTextBinder(context, currentPrice, changeValue, changePercent);
    }

    @Override
    TextView[] getTopViews() {
        // A new array is built on each call; its order 0 to 5 is the index used by setTexts and
        // setText2.
        return new TextView[]{
                topView0, topView1, topView2, topView3, topView4, topView5
        };
    }

    @Override
    TextView[] getBottomViews() {
        return new TextView[]{
                bottomView0, bottomView1, bottomView2, bottomView3, bottomView4, bottomView5
        };
    }

    @Override
    public void onResult2(BaseStock stock) {
        // The stock is handed over on the calling thread; nothing here switches to the UI thread.
        quotePresenter.bind(stock);
    }
}
