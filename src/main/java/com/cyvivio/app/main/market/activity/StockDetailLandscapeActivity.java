/*
 * Shows one stock's quote in a fixed landscape, full-screen screen. The screen has three
 * containers: a handicap fragment (tag "taxis"), a chart fragment (tag "chart") and an
 * interval-statistics fragment (tag "interval"). Every later step finds these fragments again by
 * tag. The stock list arrives through the static holder ErrorCodeMapper.attachedList, and the
 * index and chart settings arrive as intent extras. parseIntent must therefore run before any view
 * or fragment is built. Quote data comes from two sources, the QuoteViewModel LiveData and
 * PushHelper callbacks. Both are merged into currentSymbol, and from there into whichever
 * fragments exist, on the UI thread. Picking another stock from the floating list rebuilds the
 * fragments and loads quotes again.
 */
package com.cyvivio.app.main.market.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivio.app.R;
import com.cyvivio.app.base.BaseActivity;
import com.cyvivio.app.base.LightModeActivity;
import com.cyvivio.app.base.ResultCallback;
import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.main.market.adapter.StockListAdapter;
import com.cyvivio.app.main.market.chart.entity.IntervalStatisticsResult;
import com.cyvivio.app.main.market.quotation.CleanDataBroadcastReceiver;
import com.cyvivio.app.main.market.quotation.CleanDataListener;
import com.cyvivio.app.main.market.quotation.CountdownDispatcher;
import com.cyvivio.app.main.market.quotation.MarketSyncManager;
import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.cyvivio.app.main.market.quotation.QuotePushListener;
import com.cyvivio.app.main.market.quotation.QuoteRequestApi;
import com.cyvivio.app.main.market.quotation.SimpleStock;
import com.cyvivio.app.main.market.quotation.Subscription;
import com.cyvivio.app.main.market.quotation.entity.BrokerSet;
import com.cyvivio.app.main.market.quotation.entity.Finance;
import com.cyvivio.app.main.market.quotation.entity.KlineDataSet;
import com.cyvivio.app.main.market.quotation.entity.MarketInfo;
import com.cyvivio.app.main.market.quotation.entity.Symbol;
import com.cyvivio.app.main.market.quotation.entity.SymbolWarrant;
import com.cyvivio.app.main.market.quotation.entity.TickPush;
import com.cyvivio.app.main.market.quotation.entity.UpDownNum;
import com.cyvivio.app.main.market.util.PushHelper;
import com.cyvivio.app.main.market.util.QuotationFragmentFactory;
import com.cyvivio.app.main.market.util.TickPushListener;
import com.cyvivio.app.main.search.activity.SearchActivity;
import com.cyvivio.app.main.user.activity.DhLoginActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import net.valvarex.toolkit.common.ToolkitBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.AbsHandicapFragment;
import unnamed.AbstractChartFragment;
import unnamed.AppUtils;
import unnamed.BaseView;
import unnamed.ChartIndicatorUtils;
import unnamed.ChartSettings;
import unnamed.DataCallback;
import unnamed.DefaultSkills;
import unnamed.ErrorCodeMapper;
import unnamed.FunctionAuthUtils;
import unnamed.IndexCacheType;
import unnamed.IntervalStatisticsFragment;
import unnamed.QuoteWrapData;
import unnamed.NumberFormats;
import unnamed.OptionalCallback;
import unnamed.OptionalGroupManager;
import unnamed.PrintUtils;
import unnamed.PrivacyStepCallback;
import unnamed.QuoteViewModel;
import unnamed.SkillPrefs;
import unnamed.StockActions;
import unnamed.StockChartLandscapeFragment;
import unnamed.ThemeUtil;
import unnamed.ThreadUtils;
import unnamed.ToastUtils;
import unnamed.UserSessionStore;
import unnamed.ViewUtils;

/**
 * 个股详情-横屏
 */
public class StockDetailLandscapeActivity extends LightModeActivity implements BaseView<StockActions>, QuotePushListener, PrivacyStepCallback, AbstractChartFragment.LandscapeCallback {

    /**
     * 股票信息
     */
    private Symbol currentSymbol;
    /**
     * Stocks handed over by start(); the floating list browses them, and onLandscapeInvoked passes
     * the same list back when relaunching.
     */
    private List<BaseStock> stockList;
    /**
     * Never null once parseIntent has run, because a failed or missing lookup falls back to an
     * empty BaseStock.
     */
    private BaseStock currentStock;
    /**
     * Position of currentStock in stockList; it is kept in step by selectStock and sent back
     * through start() on relaunch.
     */
    private int currentIndex = 0;

    /**
     * Forwarded unchanged to the chart fragment as the "isClearData" argument.
     */
    private boolean clearData = false;
    private QuoteViewModel quoteViewModel;

    private ImageView favoriteIcon;
    private View taxisContainer;
    private View intervalContainer;
    /**
     * True while the chart reports its toolbar hidden. selectStock and onCollapseClick check it so
     * they do not bring back controls that chart-only mode hid.
     */
    private boolean chartOnly = false;
    private View toolbarView;
    private ImageView expandButton;
    private View favoriteButton;
    private View stockListPanel;
    private View collapseButton;
    private RecyclerView stockListView;
    private ImageView searchButton;

    /**
     * mainSkill, subSkill and weight come from the extras and are only passed through to each new
     * chart fragment's arguments.
     */
    private String mainSkill;

    private String subSkill;

    private int weight;

    /**
     * Becomes the chart fragment's "type" argument; nextStep can overwrite it, and the change
     * shows in the next chart fragment showFragments builds.
     */
    private int detailType;

    private IndexCacheType msgType;

    /**
     * The value "Methods" hides the expand button, makes the factory build the methods chart
     * variant and adds "method_type" to its arguments.
     */
    private String fromSource;
    private long methodType;

    /**
     * Created lazily by startPush, so every lifecycle callback null-checks it; it stays null for
     * markets the user is not authorized for.
     */
    private PushHelper pushHelper;

    /**
     * Registered at the end of initViews and unregistered in onDestroy.
     */
    private CleanDataBroadcastReceiver cleanDataReceiver;

    private View tabToggleView;
    private TextView nameView;
    private TextView codeView;

    /**
     * Quote data shared with other components through getWrapData; it holds copies of the latest
     * symbol and every non-null finance received.
     */
    private final QuoteWrapData dataWrapper = new QuoteWrapData();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_stock_detail_landscape;
    }

    @Override
    public void setPresenter(StockActions presenter) {

    }

    public Context getViewContext() {
        return this;
    }

    /**
     * Fills the header with the stock name and code and tells MarketSyncManager this stock's
     * market and trade-time ids. selectStock calls it again after a switch so the header follows
     * the new stock.
     */
    @Override
    protected void bindListeners() {
        nameView.setText(currentStock.name);
        String code = currentStock.code;
        // Warrant markets show tradeCode instead of code, but only when tradeCode is non-empty; an
        // empty tradeCode keeps the plain code.
        if (MarketUtils.isWarrantMarket(currentStock.marketId) && !TextUtils.isEmpty(currentStock.tradeCode)) {
            code = currentStock.tradeCode;
        }
        codeView.setText(code);
        // loadKlineData reads its server time back from this same singleton.
        MarketSyncManager.getInstance().setMarketIds(currentStock.marketId, currentStock.tradeTimeId);

    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void initViews() {
        // Must come first: every line below reads currentStock or fromSource, which parseIntent
        // fills.
        parseIntent();
        nameView = findViewById(R.id.sdl_title);
        codeView = findViewById(R.id.tv_stock_code);
        favoriteIcon = findViewById(R.id.iv_favorite_icon);
        taxisContainer = findViewById(R.id.fl_taxis_container);
        intervalContainer = findViewById(R.id.fl_interval_container);

        toolbarView = findViewById(R.id.view_toolbar_container);
        expandButton = findViewById(R.id.iv_expand);
        expandButton.setOnClickListener(this::onExpandClick);
        favoriteButton = findViewById(R.id.btn_favorite);
        stockListPanel = findViewById(R.id.layout_stock_list_float);
        collapseButton = findViewById(R.id.view_collapse);
        stockListView = findViewById(R.id.rv_stock_list);
        searchButton = findViewById(R.id.iv_search);
        favoriteButton.setOnClickListener(this::onFavoriteButtonClick);
        collapseButton.setOnClickListener(this::onCollapseClick);
        searchButton.setOnClickListener(this::onSearchClick);
        View closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this::onCloseClick);
        // Screens opened from the "Methods" source get no expand button, so their stock list can
        // never be opened.
        boolean isFromMethods = TextUtils.equals(fromSource, "Methods");
        expandButton.setVisibility(isFromMethods ? View.GONE : View.VISIBLE);
        boolean specialMarket = isSpecialMarket();
        tabToggleView = findViewById(R.id.iv_tab_toggle);
        // isSpecialMarket is evaluated again at click time rather than reusing the local above,
        // because selectStock can change currentStock later.
        tabToggleView.setOnClickListener(v -> onToggleTaxisClick(isSpecialMarket(), v));
        if (specialMarket) {
            // INVISIBLE rather than GONE, so the toggle keeps its space in the toolbar layout.
            tabToggleView.setVisibility(View.INVISIBLE);
        }

        refreshFavoriteState();
        // false marks this as the first build, not a switch from the list, so the expand button
        // returns whenever the toolbar is shown again.
        showFragments(false);


        // The observers are bound to this activity's lifecycle, so LiveData stops delivering after
        // it is destroyed.
        quoteViewModel = new ViewModelProvider(this).get(QuoteViewModel.class);
        quoteViewModel.getSymbols().observe(this, this::updateSymbolQuotation);
        quoteViewModel.getFinance().observe(this, this::updateFinanceData);
        quoteViewModel.getUpDownNum().observe(this, this::updateMarketUpDown);
        // First load. A successful symbol load goes through updateSymbolQuotation to
        // refreshAllSymbolViews, which is what starts the push connection.
        subscribeQuote();

        // The dispatcher from createCleanDataListener turns the receiver's market-phase broadcasts
        // into refreshData calls.
        cleanDataReceiver = new CleanDataBroadcastReceiver(createCleanDataListener());
        AppUtils.registerReceiver(this, cleanDataReceiver, cleanDataReceiver.getActions());
    }

    @Override
    public ToolkitBase getWrapData(Class<?> cls) {
        if (cls == QuoteWrapData.class) {
            return dataWrapper;
        }
        return super.getWrapData(cls);
    }

    @Override
    public void nextStep(int returnCode, String message) {
        if (returnCode != -1) {
            detailType = returnCode;
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pushHelper != null) {
            pushHelper.disconnect();
        }

        // Clears the static chart title and stock list so they do not outlive this screen.
        AbstractChartFragment.currentTitle.set(null);
        // parseIntent already clears this when extras exist; clearing it here also covers the path
        // without extras.
        ErrorCodeMapper.attachedList.set(null);
        AppUtils.unregisterReceiver(this, cleanDataReceiver);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back switches the orientation to portrait before finishing, and returning true consumes
        // the key so the default back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            finish();
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLandscapeInvoked(int hotSpotType, String mainSkill, String subSkill, int weight, long methodType, boolean isAbHandicap) {
        String from = isAbHandicap ? "ABHandicap" : fromSource;
        start(this, stockList, currentIndex, hotSpotType, false, mainSkill, subSkill, weight, from, methodType, msgType);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pushHelper != null) {
            pushHelper.pauseQuote();
        }
    }

    @Override
    public void onQuoteListPush(List<Symbol> stocks, int quoteLevel) {
        // Pushes for a market the user is not authorized for are dropped before any view changes.
        if (!FunctionAuthUtils.isMarketAuthorized(this, currentStock.marketId)) {
            return;
        }

        //推送新的行情数据
        for (Symbol stock : stocks) {
            // Only entries matching the current symbol are merged into it with copyPush; other
            // pushed symbols reach only the chart's onSymbolsLoaded.
            if (currentSymbol.isSameAs(stock)) {
                currentSymbol.copyPush(stock);
            }
        }

        // The nulls for up/down counts and finance make updateQuoteViews set only the symbol.
        postQuoteUpdate(currentSymbol,null,null);
        postChartSymbol(currentSymbol);
        if (getChartFragment() != null) {
            getChartFragment().onSymbolsLoaded(stocks);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pushHelper != null) {
            pushHelper.resumeQuote();
        }

        // Reloads quotes on every resume, so data is current again after coming back from search
        // or login.
        refreshData();
    }

    @Override
    public void onServerTimePush(String serverTime) {
        AbsHandicapFragment abHandicap = getTaxisFragment();
        if (abHandicap != null) {
            abHandicap.onLabelChanged(serverTime);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (pushHelper != null) {
            pushHelper.startQuote();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pushHelper != null) {
            pushHelper.stopQuote();
        }
    }

    @Override
    public void onTickListPush(List<TickPush> tickPushList, int quoteLevel) {
        if (!FunctionAuthUtils.isMarketAuthorized(this, currentStock.marketId)) {
            return;
        }

        Fragment chartFragment = getSupportFragmentManager().findFragmentByTag("chart");
        if (chartFragment instanceof TickPushListener) {
            ((TickPushListener)chartFragment).onTicksPushed(tickPushList);
        }
    }

    private void applyWarrant(SymbolWarrant warrant) {

    }

    private void updateSelectedStock() {
        // Selection is matched by reference (==), so only the very object in stockList that
        // currentStock points to is marked.
        for (int i = 0; i < stockList.size(); i++) {
            BaseStock stock = stockList.get(i);
            stock.setSelected(stock == currentStock);
        }
    }

    /**
     * Builds the single-entry subscription list. Index and futures markets get pushType 1, fund
     * and warrant markets get 3, and any other market keeps the value getSimpleStock set.
     */
    private List<SimpleStock> buildPushList(BaseStock stock) {
        List<SimpleStock> list = new ArrayList<>(1);
        SimpleStock simpleStock = stock.getSimpleStock();
        // push type depends on the market kind
        if (MarketUtils.isIndexMarket(stock.marketId) || MarketUtils.isFuturesMarket(stock.marketId)) {
            simpleStock.pushType = 1;
        } else if (MarketUtils.isFundMarket(stock.marketId) || MarketUtils.isWarrantMarket(stock.marketId)) {
            simpleStock.pushType = 3;
        }
        simpleStock.language = ThemeUtil.getStoredThemeIndex(this);
        list.add(simpleStock);
        return list;
    }

    private void subscribeQuote() {
        // Symbols are always requested, with the authorization flag passed along. Finance, up/down
        // counts and kline data are requested only for authorized markets.
        SimpleStock stock = new SimpleStock(currentStock.marketId, currentStock.code);

        boolean authorize = FunctionAuthUtils.isMarketAuthorized(this, stock.marketId);
        quoteViewModel.loadSymbols(stock, authorize);

        if (authorize) {
            quoteViewModel.loadFinance(stock);

            if (MarketUtils.isIndexMarket(stock.marketId)) {
                quoteViewModel.loadIndexUpDown(stock.marketId);
            } else if (MarketUtils.isFuturesMarket(stock.marketId)) {
                // Futures up/down counts are keyed by the stock's tradeCode parsed as an int,
                // while index markets are keyed by market id.
                quoteViewModel.loadUpDownNum(NumberFormats.parseInt(currentStock.tradeCode));
            }

            if (MarketUtils.isIndexMarket(stock.marketId)) {
                loadKlineData();
            }
        }
    }

    private void loadKlineData() {
        // Asks for the latest kline at the synced server time. The callback expects at least one
        // data set whose converted array holds at least two values; the first two values go to the
        // handicap's refreshOnQuote.
        QuoteRequestApi api = new QuoteRequestApi();
        String serverTime = MarketSyncManager.getInstance().getServerTime();
        api.queryKlineLatest(currentStock.getSimpleStock(), serverTime, new DataCallback<KlineDataSet>() {
            @Override
            public void onUpdateDataList(List<KlineDataSet> dataList, int btnIndex, String msg) {
                KlineDataSet dataSet = dataList.get(0);
                final double[] range = ChartIndicatorUtils.toDoubleArray(dataSet.klines);
                // runOnUiThread makes sure the fragment is touched on the main thread, whatever
                // thread delivers the callback.
                runOnUiThread(() -> applyRange(range));
            }

            private void applyRange(double[] range) {
                AbsHandicapFragment taxisFragment = getTaxisFragment();
                if (taxisFragment != null) {
                    taxisFragment.refreshOnQuote(range[0], range[1]);
                }
            }
        });
    }

    private CleanDataListener createCleanDataListener() {
        // Every market phase the dispatcher reports (clean, call auction, after call auction,
        // trade) is handled the same way, by reloading everything.
        return new CountdownDispatcher(2, 1, 1, 1) {
            @Override
            protected void onAfterCallAuction(Context context, MarketInfo marketInfo, String tradeTimeId) {
                refreshData();
            }

            @Override
            protected void onCallAuction(Context context, MarketInfo marketInfo, String tradeTimeId) {
                refreshData();
            }

            @Override
            protected void onClean(Context context, MarketInfo marketInfo, String tradeTimeId) {
                refreshData();
            }

            @Override
            protected void onTrade(Context context, MarketInfo marketInfo, String tradeTimeId) {
                refreshData();
            }
        };
    }

    private void refreshData() {
        // Loads quotes again and asks the current chart fragment, if there is one, to refresh its
        // own data.
        subscribeQuote();
        AbstractChartFragment chartFragment = getChartFragment();
        if (chartFragment != null) {
            chartFragment.onRefresh();
        }
    }

    // market types 3 and 11 have no switchable handicap panel
    private boolean isSpecialMarket() {
        int type = MarketUtils.getMarketType(currentStock.marketId);
        return type == 3 || type == 11;
    }

    /**
     * Switches the screen to another list entry. currentSymbol is rebuilt from scratch so quote
     * fields of the previous stock are not carried over. The tab toggle is only touched when the
     * toolbar is visible, because chart-only mode keeps it hidden. Then the fragments are rebuilt
     * and quotes are loaded for the new stock.
     */
    private void selectStock(BaseStock stock, int position) {
        currentStock = stock;
        currentSymbol = new Symbol();
        currentSymbol.market = stock.marketId;
        currentSymbol.code = stock.code;
        currentIndex = position;
        bindListeners();
        if (!chartOnly) {
            tabToggleView.setVisibility(isSpecialMarket() ? View.INVISIBLE : View.VISIBLE);
        }
        removeFragments();
        subscribeQuote();
    }


    private Unit onStockItemSelected(BaseStock stock, Integer index) {
        // The index popup belongs to the chart fragment that selectStock is about to remove, so it
        // is dismissed first.
        if (getChartFragment() != null && getChartFragment().getIndexPopup() != null) {
            getChartFragment().getIndexPopup().dismiss();
        }
        selectStock(stock, index);

        updateSelectedStock();
        // The whole list is redrawn so the selection highlight moves from the old row to the new
        // one.
        stockListView.getAdapter().notifyDataSetChanged();
        return null;
    }

    private void removeFragments() {
        // Removes the handicap and chart fragments in one transaction, then rebuilds all three
        // through showFragments; true keeps the expand button hidden when the toolbar comes back.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        AbsHandicapFragment taxisFragment = getTaxisFragment();
        AbstractChartFragment chartFragment = getChartFragment();
        if (taxisFragment != null) {
            transaction.remove(taxisFragment);
        }
        if (chartFragment != null) {
            transaction.remove(chartFragment);
        }
        transaction.commit();
        showFragments(true);
    }

    private void showStockList() {
        // The adapter is created on the first open only; later opens just refresh it.
        // scrollToPosition clamps the index at 0, so a currentStock that is not in the list
        // scrolls to the top instead of to -1.
        updateSelectedStock();

        RecyclerView.Adapter adapter = stockListView.getAdapter();
        if (adapter == null) {
            adapter = new StockListAdapter(this, stockList, this::onStockItemSelected);
            stockListView.setAdapter(adapter);
        } else {
            stockListView.getAdapter().notifyDataSetChanged();
        }
        int position = stockList.indexOf(currentStock);
        stockListView.scrollToPosition(Math.max(position, 0));

        expandButton.setVisibility(View.GONE);
        stockListPanel.setVisibility(View.VISIBLE);
        if (getChartFragment() != null && getChartFragment().statisticsView != null) {
            // The chart's statistics text shrinks to 11 while the panel is open, and
            // onCollapseClick restores it to 13.
            getChartFragment().statisticsView.setTextSize(11f);
        }
    }

    private void showFragments(boolean fromListView) {
        // Builds fresh handicap, chart and interval fragments in one transaction. Each one
        // replaces an existing fragment with the same tag, or is added when no such tag exists
        // yet.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        QuotationFragmentFactory factory = new QuotationFragmentFactory();
        Fragment taxisFrm = fragmentManager.findFragmentByTag("taxis");
        boolean taxisExist = taxisFrm != null;
        // When the factory returns null for this stock, no handicap fragment is added or replaced.
        taxisFrm = factory.createDetailFragment(currentStock);
        Bundle bundle = buildArguments();
        if (taxisFrm != null) {
            // The handicap's "type" argument is always 1; the chart's "type" is detailType, set on
            // a separate bundle below.
            bundle.putInt("type", 1);
            taxisFrm.setArguments(bundle);
            if (taxisExist) {
                transaction.replace(R.id.fl_taxis_container, taxisFrm, "taxis");
            } else {
                transaction.add(R.id.fl_taxis_container, taxisFrm, "taxis");
            }
        }
        boolean isFromMethods = TextUtils.equals(fromSource, "Methods");
        Fragment chartFrm = fragmentManager.findFragmentByTag("chart");
        boolean chartExist = chartFrm != null;
        chartFrm = factory.createEmptyFragment(isFromMethods, fromSource);
        bundle = buildArguments();
        if (chartFrm != null) {
            bundle.putBoolean("isClearData", clearData);
            bundle.putString("mainSkill", mainSkill);
            bundle.putString("subSkill", subSkill);
            bundle.putInt("weight", weight);
            bundle.putInt("type", detailType);
            bundle.putSerializable("msg_type", msgType);
            // The extra "method_type" argument is added only for the "Methods" source.
            if (isFromMethods) {
                bundle.putLong("method_type", methodType);
            }
            chartFrm.setArguments(bundle);
            if (chartExist) {
                transaction.replace(R.id.fl_chart_container, chartFrm, "chart");
            } else {
                transaction.add(R.id.fl_chart_container, chartFrm, "chart");
            }
        }
        // The cast requires the factory to return a StockChartLandscapeFragment, because the
        // interval fragment is wired to this chart's statistics listener.
        showIntervalFragment(fragmentManager, transaction, (StockChartLandscapeFragment) chartFrm, fromListView);
        transaction.commit();
    }

    private void showIntervalFragment(FragmentManager fragmentManager, FragmentTransaction transaction, AbstractChartFragment chartFragment, boolean fromListView) {
        // A new IntervalStatisticsFragment is made on every call, added or replacing by the
        // "interval" tag like the others, and then linked to the chart.
        Fragment intervalFrm = fragmentManager.findFragmentByTag("interval");
        boolean intervalExist = intervalFrm != null;
        IntervalStatisticsFragment intervalStatisticsFragment = new IntervalStatisticsFragment(true);
        Bundle bundle = buildArguments();
        intervalStatisticsFragment.setArguments(bundle);
        if (intervalExist) {
            transaction.replace(R.id.fl_interval_container, intervalStatisticsFragment, "interval");
        } else {
            transaction.add(R.id.fl_interval_container, intervalStatisticsFragment, "interval");
        }

        bindIntervalStatistics(chartFragment, intervalStatisticsFragment, fromListView);
    }

    private Bundle buildArguments() {
        // A fresh bundle per fragment keeps each fragment's extra keys apart, so the handicap's
        // "type" of 1 never reaches the chart. Every bundle carries the current stock as "object"
        // and true as "what".
        Bundle bundle = new Bundle();
        bundle.putParcelable("object",currentStock );
        bundle.putBoolean("what",true);
        return bundle;
    }

    private void bindIntervalStatistics(AbstractChartFragment chartFragment, IntervalStatisticsFragment intervalStatisticsFragment, boolean fromListView) {
        // Chart statistics results are shown by the interval fragment, and the chart's visibility
        // change switches the whole layout between chart-only and normal.
        chartFragment.setStatisticsListener(new ResultCallback<IntervalStatisticsResult>() {
            @Override
            public void onResult(IntervalStatisticsResult result) {
                intervalStatisticsFragment.showStatistics(result);
            }

            @Override
            public void onLoading(boolean loading) {
            }

            @Override
            public void onEmpty(boolean empty) {
            }

            @Override
            public void onSelectChanged(boolean visible) {
            }

            @Override
            public void onVisibleChanged(boolean changed) {
                // Recorded so that selectStock and onCollapseClick respect chart-only mode.
                chartOnly = changed;
                if (changed) {
                    // Chart-only mode swaps the handicap container for the interval container and
                    // hides every toolbar control.
                    intervalContainer.setVisibility(View.VISIBLE);
                    taxisContainer.setVisibility(View.GONE);

                    //隐藏了工具栏就不需要展开按钮
                    expandButton.setVisibility(View.GONE);
                    toolbarView.setVisibility(View.GONE);
                    favoriteButton.setVisibility(View.GONE);
                    tabToggleView.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                } else {
                    intervalContainer.setVisibility(View.GONE);
                    taxisContainer.setVisibility(View.VISIBLE);

                    toolbarView.setVisibility(View.VISIBLE);
                    favoriteButton.setVisibility(View.VISIBLE);
                    // When the toolbar returns, the tab toggle again follows the special-market
                    // rule instead of simply becoming visible.
                    tabToggleView.setVisibility(isSpecialMarket() ? View.INVISIBLE : View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                    // After a switch from the stock list, the expand button stays hidden; after
                    // the first build it comes back.
                    if (fromListView) {
                        expandButton.setVisibility(View.GONE);
                    } else {
                        expandButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void parseIntent() {
        // Any exception, for example currentBtnIndex being outside the list, is printed and
        // swallowed. Fields after the failing line keep their defaults, and currentStock falls
        // back to an empty BaseStock below. For example, an empty list with extras fails at
        // stockList.get(0), which leaves mainSkill null and currentStock empty.
        try {
            stockList = ErrorCodeMapper.attachedList.get();
            if (stockList == null) {
                stockList = new ArrayList<>(1);
            }
            Bundle extras = getIntent().getExtras();
            String defaultSubSkill = SkillPrefs.getDefaultSubSkill(this);
            if (null != extras) {
                // The holder is cleared as soon as the list is read, so the static field no longer
                // keeps the list alive.
                ErrorCodeMapper.attachedList.set(null);
                // A missing key reads as 0, which selects the first stock.
                int currentBtnIndex = extras.getInt("currentBtnIndex");
                currentStock = stockList.get(currentBtnIndex);
                currentIndex = currentBtnIndex;
                clearData = extras.getBoolean("isClearData", false);
                mainSkill = extras.getString("mainSkill", DefaultSkills.skills[0]);
                subSkill = extras.getString("subSkill", defaultSubSkill);
                weight = extras.getInt("weight", 1);
                // Missing extras fall back to these values: the first default skill, the stored
                // sub skill, weight 1 and the time tab's id.
                detailType = extras.getInt("type", R.id.rb_time);
                fromSource = extras.getString("from");
                methodType = extras.getLong("method_type");
                Serializable serializable = extras.getSerializable("msg_type");
                // A missing or wrongly typed "msg_type" becomes IndexCacheType.DEFAULT.
                if (serializable instanceof IndexCacheType) {
                    msgType = (IndexCacheType) serializable;
                } else {
                    msgType = IndexCacheType.DEFAULT;
                }
            } else {
                mainSkill = DefaultSkills.skills[0];
                subSkill = defaultSubSkill;
                msgType = IndexCacheType.DEFAULT;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentStock == null) {
            currentStock = new BaseStock();
        }
        // Until the first quote arrives, currentSymbol carries only the market and code;
        // updateSymbolQuotation copies the full data into it.
        currentSymbol = new Symbol();
        currentSymbol.market = currentStock.marketId;
        currentSymbol.code = currentStock.code;
    }

    private void startPush(BaseStock stock) {
        // Does nothing for unauthorized markets. The helper is created and connected once, and a
        // subscription for the given stock is added on every call.
        if (!FunctionAuthUtils.isMarketAuthorized(this, stock.marketId)) {
            return;
        }

        if (pushHelper == null) {
            pushHelper = new PushHelper("stock_land_detail");
            pushHelper.connect();
        }
        pushHelper.subscribe(new Subscription(buildPushList(stock), this));
        PrintUtils.debugLog.info("StockDetailLandscape", "启动推送：" + stock.toString());
    }


    /**
     * Opens the screen at dataList[clickPos]; clickPos must be a valid index because its market id
     * is read first and saved to ChartSettings. The list travels through the static holder, not
     * the bundle, and clickId becomes the "type" extra.
     */
    public static void start(Context context, List<BaseStock> dataList,
                             int clickPos, int clickId, boolean isClearData,
                             String mainSkill, String subSkill, int weight, String fromSource,
                             long methodType, IndexCacheType msgType) {
        ChartSettings.put(context, "", "stock_detail_market_id", dataList.get(clickPos).marketId);
        ErrorCodeMapper.attachedList.set(dataList);
        Bundle bundle = new Bundle();
        bundle.putInt("currentBtnIndex", clickPos);
        bundle.putInt("type", clickId);
        bundle.putBoolean("isClearData", isClearData);
        bundle.putString("mainSkill", mainSkill);
        bundle.putString("subSkill", subSkill);
        bundle.putInt("weight", weight);
        bundle.putString("from", fromSource);
        bundle.putLong("method_type", methodType);
        bundle.putSerializable("msg_type", msgType);
        BaseActivity.start(context, false, bundle, StockDetailLandscapeActivity.class);
    }

    public void updateSymbolQuotation(List<Symbol> list) {
        // Null or empty results are ignored. Otherwise only the first symbol is used, copied into
        // both currentSymbol and the shared wrapper.
        if (list == null || list.isEmpty()) {
            return;
        }
        currentSymbol.copy(list.get(0));
        dataWrapper.getSymbol().copy(list.get(0));

        runOnUiThread(this::refreshAllSymbolViews);
    }

    private void refreshAllSymbolViews() {
        // Gives the refreshed symbol to both fragments and then starts the push. Push therefore
        // starts only after a symbol load succeeds, and each refresh subscribes again.
        AbsHandicapFragment taxisFragment = getTaxisFragment();
        AbstractChartFragment chartFragment = getChartFragment();
        if (taxisFragment != null) {
            taxisFragment.setSymbol(currentSymbol);
        }
        if (chartFragment != null) {
            chartFragment.updateSymbol(currentSymbol);
        }
        startPush(currentStock);
    }

    public void updateSymbolWarrant(SymbolWarrant warrant) {
        // The handicap fragment receives the warrant on the UI thread.
        postWarrantUpdate(warrant);
        ThreadUtils.post(() -> {
            dispatchWarrant(warrant);
        });

    }

    private void postWarrantUpdate(SymbolWarrant warrant) {
        runOnUiThread(() -> updateWarrantView(warrant));
    }

    private void updateWarrantView(SymbolWarrant warrant) {
        AbsHandicapFragment taxisFragment = getTaxisFragment();
        if (taxisFragment != null) {
            taxisFragment.setWarrant(warrant);
        }
    }

    private void dispatchWarrant(SymbolWarrant warrant) {
        applyWarrant(warrant);
    }

    private void postChartSymbol(Symbol symbol) {
        // Only the chart fragment is updated here, on the UI thread, when it exists.
        runOnUiThread(() -> updateChartSymbol(symbol));
    }

    private void updateChartSymbol(Symbol symbol) {
        AbstractChartFragment chartFragment = getChartFragment();
        if (chartFragment != null) {
            chartFragment.updateSymbol(symbol);
        }
    }

    public void updateFinanceData(Finance finance) {
        // Only non-null finance is stored in the wrapper, but the handicap fragment receives the
        // value even when it is null.
        if (finance != null) {
            dataWrapper.putFinance(finance);
        }
        runOnUiThread(() -> updateFinanceView(finance));
    }

    private void updateFinanceView(Finance finance) {
        AbsHandicapFragment taxisFragment = getTaxisFragment();
        if (taxisFragment != null) {
            taxisFragment.setFinance(finance);
        }
    }


    private void postQuoteUpdate(Symbol symbol, UpDownNum upDownNum, Finance finance) {
        // Each non-null argument updates its part of the handicap fragment; nulls leave that part
        // unchanged.
        runOnUiThread(() -> updateQuoteViews(symbol, upDownNum, finance));
    }

    private void updateQuoteViews(Symbol symbol, UpDownNum upDownNum, Finance finance) {
        AbsHandicapFragment taxisFragment = getTaxisFragment();
        if (taxisFragment != null) {
            if (symbol != null) {
                taxisFragment.setSymbol(symbol);
            }
            if (upDownNum != null) {
                taxisFragment.updateUpDown(upDownNum);
            }
            if (finance != null) {
                taxisFragment.setFinance(finance);
            }
        }
    }

    @Override
    public void onBrokerSetPush(BrokerSet brokerSet) {

    }

    public void updateMarketUpDown(UpDownNum upDownNum) {
        // Receives up/down counts from the ViewModel observer and forwards them to the handicap
        // fragment on the UI thread.
        runOnUiThread(() -> updateUpDownView(upDownNum));
    }

    private void updateUpDownView(UpDownNum upDownNum) {
        AbsHandicapFragment taxisFragment = getTaxisFragment();
        if (taxisFragment != null) {
            taxisFragment.updateUpDown(upDownNum);
        }
    }

    private AbsHandicapFragment getTaxisFragment() {
        // Returns null when the tag is missing or holds another fragment type, so every caller
        // checks for null.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("taxis");
        if (fragment instanceof AbsHandicapFragment) {
            return (AbsHandicapFragment) fragment;
        }
        return null;
    }

    private AbstractChartFragment getChartFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("chart");
        if (fragment instanceof AbstractChartFragment) {
            return (AbstractChartFragment) fragment;
        }
        return null;
    }

    private void updateFavoriteIcon() {
        // The double icon means the stock is already in all groups; otherwise the single add icon
        // is shown.
        if (OptionalGroupManager.Companion.getService().isStockInAllGroups(currentStock.marketId, currentStock.code)) {
            favoriteIcon.setImageDrawable(ViewUtils.getDrawable(this, R.attr.ic_optional_add_double_icon));
        } else {
            favoriteIcon.setImageDrawable(ViewUtils.getDrawable(this, R.attr.ic_optional_add_icon));
        }
    }

    private void refreshFavoriteState() {
        runOnUiThread(this::updateFavoriteIcon);
    }

    private void onSubscribeResult(int orderNo, String stockStr) {
        // Called when the add-stock dialog finishes; it redraws the favorite icon.
        refreshFavoriteState();
    }

    private void onExpandClick(View view) {
        showStockList();
    }

    private void onFavoriteButtonClick(View view) {
        onFavoriteClick();
    }

    private void onToggleTaxisClick(boolean specialMarket, View view) {
        // Does nothing when no handicap fragment exists or when the market is special, so only
        // regular markets can toggle.
        AbsHandicapFragment framgent = getTaxisFragment();
        if (framgent == null) {
            return;
        }
        if (!specialMarket) {
            framgent.toggleHandicap();
        }
    }

    private void onCollapseClick(View view) {
        // In chart-only mode the expand button stays hidden when the list closes.
        if (!chartOnly) {
            expandButton.setVisibility(View.VISIBLE);
        }
        stockListPanel.setVisibility(View.GONE);
        if (getChartFragment() != null && getChartFragment().statisticsView != null) {
            getChartFragment().statisticsView.setTextSize(13f);
        }
    }

    private void onSearchClick(View view) {
        // Search opens with this screen's own intent extras.
        SearchActivity.start(this, true, getIntent().getExtras());
    }

    private void onFavoriteClick() {
        // Guests are sent to login and nothing is added.
        if(UserSessionStore.isGuest(this)){
            DhLoginActivity.Companion.start(this);
            return;
        }
        // A stock that is not yet in every group gets the add dialog. A stock already in all
        // groups is added directly to group 0 with the session code, and success is reported only
        // when the result is 0 and the returned list is non-empty.
        if (!OptionalGroupManager.Companion.getService().isStockInAllGroups(currentStock.marketId, currentStock.code)) {
            OptionalGroupManager.Companion.getService().showAddStockDialog(this,currentStock.marketId, currentStock.code , 0, StockDetailLandscapeActivity.this::onSubscribeResult);
        } else {
            String linkCode = UserSessionStore.getSessionCode(this);
            OptionalGroupManager mgr = new OptionalGroupManager(linkCode, new OptionalCallback() {
                @Override
                public void onComplete(int type, @NotNull List<? extends SimpleStock> otherList, int result,@Nullable String msg) {
                    if (result == 0 && otherList.size() > 0) {
                        ToastUtils.show(StockDetailLandscapeActivity.this, R.string.optional_add_success);
                        refreshFavoriteState();
                    }
                }
            });
            mgr.addStock(0, currentStock.getSimpleStock());
        }
    }

    private void onCloseClick(View view) {
        // Only on API level 27 (O_MR1) is portrait requested before finishing; other versions
        // simply finish.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        finish();
    }
}
