/*
 * A test screen that fetches candles and financial data for one fixed stock, then stress-runs
 * indicator calculations on them on a background thread. The load button fills the shared klines
 * list and the finance field from two independent queries. The calculate button starts a worker
 * that loops up to 1000 rounds: it computes main indicators inline and sub indicators through
 * async calculators. Progress strings go through postLog to a main-looper Handler, whose
 * handleMessage appends them to logView. Candles must be loaded before calculating, or only the
 * start message is logged.
 */
package com.cyvivio.app.test;

import android.annotation.SuppressLint;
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
import com.cyvivio.app.main.market.quotation.entity.Finance;
import com.cyvivio.app.main.market.quotation.entity.KlineDataSet;
import com.fx.plusplus.TechIndexLibHelper;

import java.util.ArrayList;
import java.util.List;

import net.valvarex.quote.chart.layer.CandleChartLayer;

import unnamed.AppLogger;
import unnamed.ChartKlineDataProvider;
import unnamed.DataListener;
import unnamed.DataListenerAdapter;
import unnamed.FinanceJsonAdapter;
import unnamed.IndexCalculator;
import unnamed.IndexCalculatorUtils;
import unnamed.IndexCallbackRouter;
import unnamed.IndexNameFilterImpl;
import unnamed.IndexResult;
import unnamed.MainThreadExecutor;

public class TestTechLibActivity extends AppBaseActivity implements Handler.Callback {
    TextView logView;
    /**
     * Filled with addAll by the candle callback, so each load appends to earlier candles, and read
     * by the calculation thread.
     */
    private final List<CandleChartLayer.Candle> klines = new ArrayList<>();
    private Finance finance;
    private Handler handler;
    /**
     * Both flags are volatile because separate tap threads write them and the running worker reads
     * them.
     */
    private volatile boolean stopRequested = false;
    private volatile boolean calculating = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.ui_test_tech_lib;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onContentInflated(View contentView) {
        Button loadButton = contentView.findViewById(R.id.load_kline);
        final TextView klineText = contentView.findViewById(R.id.kline_text);
        logView = contentView.findViewById(R.id.log_view);
        final Button calculateButton = contentView.findViewById(R.id.btn_calculate);
        // Bound to the main looper, so handleMessage updates logView on the UI thread even though
        // postLog is called from worker threads.
        handler = new Handler(Looper.getMainLooper(), this);
        loadButton.setOnClickListener(v -> loadKline(klineText, v));
        calculateButton.setOnClickListener(this::onCalculateClick);

        contentView.findViewById(R.id.load_lib).setOnClickListener(v -> TechIndexLibHelper.load());
        contentView.findViewById(R.id.destroy_lib).setOnClickListener(v -> TechIndexLibHelper.destroyLibrary());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean handleMessage(Message msg) {
        // Every message is expected to carry a String in obj, as postLog sends; the whole log text
        // is rebuilt with each line appended.
        String msgStr = (String) msg.obj;
        String currentStr = logView.getText().toString();
        currentStr += "\n" + msgStr;
        logView.setText(currentStr);
        return true;
    }

    /**
     * The name and message are joined with no separator; general messages pass an empty name.
     */
    private void postLog(String indexName, String message) {
        Message msg = Message.obtain();
        String msgStr = indexName + message;
        msg.obj = msgStr;
        handler.sendMessage(msg);
        AppLogger.Logger.e("TestTechLibActivity", msgStr);
    }

    /**
     * Completion hook for async sub-indicators; it only logs, and ignores the result, id and name
     * it receives.
     */
    private void onIndicatorDone(String indexName, IndexResult result, int id, String name) {
        postLog(indexName, "指标计算完成");
    }

    private void calculateIndicators() {
        postLog("", "开始计算指标");
        // The same type value is given to the data provider and to every calculator.
        int indexType = 7;
        if (!klines.isEmpty()) {
            String[] mainIndicators = getMainIndicators();
            String[] subIndicators = getSubIndicators();
            ChartKlineDataProvider providerWrapper = new ChartKlineDataProvider(klines, indexType);
            FinanceJsonAdapter adapter = new FinanceJsonAdapter(finance);
            IndexCallbackRouter callback = IndexCallbackRouter.INSTANCE;
            IndexNameFilterImpl nameFilter = new IndexNameFilterImpl();
            // stopRequested is checked once per round, so a stop ends the loop only after the
            // current round's calls have been issued.
            for (int i = 0; i < 1000; i++) {
                if (stopRequested) {
                    break;
                }
                for (String indicator : mainIndicators) {
                    AppLogger.Logger.e("TestTechLibActivity", indicator + "指标");
                    IndexCalculatorUtils.computeIndex(indicator, indexType, getMarketType(), getStockCode(), providerWrapper, adapter, callback, nameFilter);
                    // Completion is logged as soon as computeIndex returns.
                    postLog(indicator, "指标计算完成");
                }
                for (String indicator : subIndicators) {
                    // Copied to a final local so each callback lambda logs the indicator it was
                    // created for.
                    final String name = indicator;
                    IndexCalculator calculator = new IndexCalculator(indicator, indexType, getMarketType(), getStockCode(), providerWrapper, callback);
                    calculator.computeIndexAsync(adapter, nameFilter, (result, id, s) -> onIndicatorDone(name, result, id, s));
                }
                // Passes 50L to MainThreadExecutor.sleep between rounds.
                MainThreadExecutor.sleep(50L);
            }
        }
    }

    private int getMarketType() {
        return 1;
    }

    private String getStockCode() {
        return "600000";
    }

    private String[] getSubIndicators() {
        return new String[]{"MACD", "RSI", "KDJ"};
    }

    private String[] getMainIndicators() {
        return new String[]{"MA", "BOLL", "SAR"};
    }

    /**
     * Each tap starts a new thread. The block synchronized on the activity makes the check-and-set
     * of calculating atomic: the first tap starts a run and clears any old stop request, while a
     * tap during a run only sets stopRequested and exits. The finally block clears calculating
     * even if calculation throws.
     */
    private void onCalculateClick(View view) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                synchronized (TestTechLibActivity.this) {
                    if (calculating) {
                        stopRequested = true;
                        return;
                    }
                    calculating = true;
                    stopRequested = false;
                }
                try {
                    calculateIndicators();
                } finally {
                    calculating = false;
                }
            }
        };
        thread.start();
    }

    private String getStartDate() {
        return "2024-04-09 00:00:00";
    }

    /**
     * The candle and finance queries are sent together with no ordering between their callbacks;
     * the candle request asks for 400 days from the start date.
     */
    private void loadKline(final TextView klineText, View view) {
        final String content = "正在获取K线...";
        klineText.setText(content);
        QuoteRequestApi logic = new QuoteRequestApi();
        String startDate = getStartDate();
        final String code = getStockCode();
        final int days = 400;
        logic.queryKlineByDate(new SimpleStock(getMarketType(), code), days, 1, 1, startDate, new DataListenerAdapter<KlineDataSet>() {
            @Override
            public void onUpdateDataList(List<KlineDataSet> dataList, int totalPage, String moreFlag) {
                // Only the first data set is used; the text update is posted with runOnUiThread
                // because this callback may run off the UI thread.
                final KlineDataSet dataSet = dataList.get(0);
                klines.addAll(dataSet.klines);
                runOnUiThread(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        klineText.setText("已获取K线，数量：" + klines.size());
                    }
                });
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onUpdateError(int code, final String message) {
                runOnUiThread(() -> klineText.setText("获取K线失败：" + message));

            }

            @Override
            public void onUpdateEmptyList(String message) {
                // An empty result is shown the same way as an error, with code -1.
                onUpdateError(-1, message);
            }
        });
        logic.queryFinance(new SimpleStock(getMarketType(), getStockCode()), new DataListener<Finance>() {
            @Override
            public void onUpdateDataList(List<Finance> dataList, int totalPage, String moreFlag) {
                // Keeps the first element; empty and error results leave finance unchanged, null
                // until a success arrives.
                finance = dataList.get(0);
            }

            @Override
            public void onUpdateEmptyList(String message) {

            }

            @Override
            public void onUpdateError(int code, String message) {

            }
        });
    }
}
