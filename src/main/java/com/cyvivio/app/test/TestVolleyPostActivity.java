/*
 * Fires 100 identical candle queries for a fixed stock in one tap and shows how many responses
 * have arrived. Each success callback takes the next count from the shared static counter and
 * posts it as the message's what to a main-looper handler. The handler writes that count into
 * resultView. Errors and empty lists produce no update.
 */
package com.cyvivio.app.test;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvivio.app.R;
import com.cyvivio.app.base.AppBaseActivity;
import com.cyvivio.app.main.market.quotation.QuoteRequestApi;
import com.cyvivio.app.main.market.quotation.SimpleStock;
import com.cyvivio.app.main.market.quotation.entity.KlineDataSet;

import java.util.List;

import unnamed.DataListenerAdapter;

public class TestVolleyPostActivity extends AppBaseActivity implements Handler.Callback {
    private TextView countView;
    private TextView resultView;
    private Handler handler;
    /**
     * Static, so the count is shared by all instances of this screen; each tap resets it to 0.
     */
    private static int requestCount = 0;

    @Override
    protected int getContentLayoutId() {
        return R.layout.ui_test_volley_post;
    }

    @Override
    protected void loadData() {

    }

    /**
     * Synchronized so the pre-increment stays atomic across callback threads; the first response
     * returns 1, the hundredth returns 100.
     */
    private synchronized int getRequestCount() {
        return ++requestCount;
    }

    private void requestKline() {
        QuoteRequestApi logic = new QuoteRequestApi();
        SimpleStock stock = new SimpleStock(2002, "00700");
        String startDate = "2021-01-05 10:00:00";
        logic.queryKlineByDate(stock, 150, 1, 1, startDate, new DataListenerAdapter<KlineDataSet>() {
            @Override
            public void onUpdateDataList(List<KlineDataSet> dataList, int totalPage, String moreFlag) {
                handler.sendEmptyMessage(getRequestCount());
            }

            @Override
            public void onUpdateError(int code, String message) {

            }

            @Override
            public void onUpdateEmptyList(String message) {
                onUpdateError(-1, message);
            }
        });
    }

    @Override
    protected void onContentInflated(View contentView) {
        Button sendRequestView = contentView.findViewById(R.id.request_button);
        countView = contentView.findViewById(R.id.request_count);
        resultView = contentView.findViewById(R.id.request_result);
        handler = new Handler(Looper.getMainLooper(), this);
        sendRequestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Responses from an earlier burst that arrive after this reset are counted
                // together with the new ones.
                requestCount = 0;
                for (int i = 0; i < 100; i++) {
                    // All 100 updates happen within one click handler, so only the last text is
                    // displayed.
                    countView.setText("请求K线次数：" + (i + 1));
                    requestKline();
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        resultView.setText("K线结果回包：" + msg.what);
        // Returning false also lets the Handler run its own handleMessage after this one.
        return false;
    }
}
