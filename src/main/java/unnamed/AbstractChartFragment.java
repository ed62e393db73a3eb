/*
 * Hosts a stock quotation chart that switches between intraday trend views (one day, five days)
 * and K-line views (day, week, month and seven minute periods). It keeps the chart in step with
 * pushed quotes and ticks, shows crosshair detail popups, and overlays signal data delivered
 * through StockSignalViewModel LiveData. initView builds the index caches, the type maps and the
 * views. initData then creates StockBigChartManager and QuotationChartPresenter, observes the view
 * model and posts loadFirstChart, which calls selectChartType. The selected period lives in the
 * ChartCacheManager type cache: getChartType reads it, and onRefresh, refreshAll and the push path
 * branch on it. The static currentType drives crosshair text and signal visibility.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.lifecycle.ViewModelProvider;

import com.cyvivio.app.base.ResultCallback;
import com.cyvivio.app.main.index.activity.IndexAddOrModifyActivity;
import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.main.market.chart.entity.CandleLineSet;
import com.cyvivio.app.main.market.chart.entity.IntervalStatisticsResult;
import com.cyvivio.app.main.market.chart.entity.KParameter;
import com.cyvivio.app.main.market.chart.entity.TParameter;
import com.cyvivio.app.main.market.chart.helper.BaseChartHelper;
import com.cyvivio.app.main.market.chart.helper.BaseTickHelper;
import com.cyvivio.app.main.market.chart.helper.ChartItemFactory;
import com.cyvivio.app.main.market.chart.helper.ChartSignalManager;
import com.cyvivio.app.main.market.chart.helper.ChartTabGroup;
import com.cyvivio.app.main.market.chart.helper.IndexMinutePopupWindow;
import com.cyvivio.app.main.market.chart.helper.TickPlaceholderHelper;
import com.cyvivio.app.main.market.chart.helper.TrendChartData;
import com.cyvivio.app.main.market.chart.widget.render.DragonTigerStockSignalRender;
import com.cyvivio.app.main.market.chart.widget.widget.ChartPanelType;
import com.cyvivio.app.main.market.chart.widget.widget.SimpleQuotationChartView;
import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.cyvivio.app.main.market.quotation.SimpleStock;
import com.cyvivio.app.main.market.quotation.SymbolMark;
import com.cyvivio.app.main.market.quotation.entity.BSTitle;
import com.cyvivio.app.main.market.quotation.entity.KlineDataSet;
import com.cyvivio.app.main.market.quotation.entity.Symbol;
import com.cyvivio.app.main.market.quotation.entity.TickPush;
import com.cyvivio.app.main.market.quotation.entity.TrendData;
import com.cyvivio.app.main.market.util.SymbolListListener;
import com.cyvivio.app.main.market.util.TickPushListener;
import com.cyvivio.app.main.user.model.Result;
import com.cyvivio.app.widget.CustomBgTextView;
import com.cyvivio.app.widget.UnderlineTextView;
import com.cyvivio.app.widget.dialog.ElementPopupWindow;
import com.cyvivio.util.ChartPrefs;
import com.cyvivio.util.FunctionPermissionChecker;
import com.cyvivio.util.NewDialogManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

import net.valvarex.quote.chart.entity.Index;
import net.valvarex.quote.chart.entity.IndexCacheData;
import net.valvarex.quote.chart.entity.KlineMessage;
import net.valvarex.quote.chart.layer.CandleChartLayer;
import net.valvarex.quote.chart.layer.CrossLineLayer;
import net.valvarex.quote.chart.view.ChartThreadLocals;
import net.valvarex.quote.chart.view.ChartViewItem;
import net.valvarex.quote.chart.view.KlineChartViewItem;
import net.valvarex.quote.chart.view.TrendChartViewItem;

public abstract class AbstractChartFragment extends BaseFragment implements
    ChartViewHost,
    DataCallback<Symbol>,
    TickPushListener,
    SymbolListListener,
    CandleChartLayer.LoadMoreListener,
    SimpleQuotationChartView.MinimumHeightListener,
    IndexFilter,
    SimpleQuotationChartView.DataReceivedListener,
    PopupWindow.OnDismissListener,
    ChartDialog,
    IndexRangeListener,
    LabeledValue {
    /**
     * Static, so every instance shares one holder, while each thread reads and writes its own
     * value.
     */
    public static final ThreadLocal<BSTitle> currentTitle = new ThreadLocal<>();
    /**
     * Static, so every instance of this class and its subclasses shares this gate for K-line error
     * toasts in showMessage; it is built with a 2000 ms argument.
     */
    private static final ClickThrottle refreshThrottle = new ClickThrottle(2000L);
    public TextView statisticsView;
    /**
     * 缓存指标
     */
    protected IndexCacheManager klineIndexCache, trendIndexCache;
    /**
     * Created in initView through ViewModelProvider scoped to this fragment. Callbacks that can
     * run before then, or after teardown, check it for null.
     */
    protected StockSignalViewModel chartViewModel;
    /**
     * 指标类型对象表，用于缓存子指标类型的选择结果
     */
    protected HashMap<String, ChartPanelType> subChartTypeMap;
    /**
     * 图表表，用于缓存图表类型的选择结果
     */
    protected SparseArray<ChartPanelType> chartTypeMap;
    /**
     * Anchor for the crosshair popups and the period menu popup; initView also sets its height
     * from ChartPrefs when a non-zero height is stored.
     */
    protected View chartContainer = null;
    protected ImageView expandIcon = null;
    /**
     * 当前图表类型
     */
    protected static int currentType;
    protected View toolbarView;
    protected View loadingView2;
    /**
     * Holds the helper view most recently placed in the crosshair popup, set by ensureTrendChart
     * or ensureCandleChart.
     */
    View chartView;
    /**
     * Receives dismiss calls when the period changes or statistics are clicked, and the
     * KlineMessage built for each crosshair move.
     */
    protected ChartDialog chartListener;
    /**
     * Created lazily around whichever helper view is current at that moment, and reused after
     * that. dismissIndexPopup sets it back to null, so the next crosshair move builds a new popup.
     */
    private PopupWindow indexPopup;
    /**
     * 上次加载更多的时间
     */
    private long lastShownTime;
    private ResultCallback<IntervalStatisticsResult> statisticsListener;
    protected TextView loadingView = null;
    /**
     * Side-panel helper built by ChartItemFactory in initView; it receives tick pushes, symbol
     * updates and requestLatest calls when the expand panel opens.
     */
    protected BaseTickHelper trendHelper;
    protected ViewGroup expandContainer = null;
    protected View expandHandle = null;
    protected UnderlineTextView indexTitleView;
    protected View indexContainer;
    /**
     * 当前选择的图表类型
     */
    protected int selectedButtonId;
    protected String selectedIndexName = null;
    /**
     * 复权类型
     */
    protected int weight = 1;
    /**
     * 是否支持展开面板
     */
    protected boolean supportsIndex = true;
    /**
     * Found in initView; most methods dereference it without a null check, so they must only run
     * after initView.
     */
    protected SimpleQuotationChartView quotationChart = null;
    /**
     * Created in initData and set to null in onDestroyView, which is why several paths test it
     * before use.
     */
    protected StockBigChartManager chartManager = null;
    /**
     * Created in initData and registered as the manager's data listener and as the view model's
     * monitor target.
     */
    protected QuotationChartPresenter chartDataSource = null;
    /**
     * Sub-indicator name, restored from saved state or taken from SkillPrefs when empty. It goes
     * into every KParameter and every load-more request.
     */
    protected String subSkill;
    /**
     * 用于记录传入的指标类型和指标名称。
     */
    protected ChartState extraState = new ChartState();
    protected ViewSwitcher chartSwitcher = null;
    protected View indexBar;
    protected ChartTabGroup indexSelector;
    /**
     * Reused output array for getLocationOnScreen: index 0 is x and index 1 is y. Only y is used,
     * to place the popups.
     */
    int[] locationOnScreen = new int[2];
    /**
     * 当前显示屏幕的十字图的位置
     */
    private int currentPosition = 0;
    /**
     * 图表展开宽度
     */
    protected int expandedWidth = 0;
    public boolean landscapeEnabled = true;
    /**
     * Built on the first crosshair move over a trend chart by ensureTrendChart; updateSymbol also
     * updates its previous close.
     */
    private BaseChartHelper<TrendData> trendChartHelper;
    /**
     * Built on the first crosshair move over a K-line by ensureCandleChart.
     */
    private BaseChartHelper<CandleLineSet> candleChartHelper;
    /**
     * Set only in restoreState: to the saved "msg_type" when it is an IndexCacheType, otherwise to
     * DEFAULT. It stays null when there is no saved state. getMessageType returns it to
     * initIndexCache.
     */
    private IndexCacheType messageType;

    /**
     * 横竖屏状态
     */
    protected int getLandscapeState() {
        // Callers compare the result with 0 and 1. This base returns 0, so statistics visibility,
        // padding and default widths take their 0 paths unless a subclass overrides it.
        return 0;
    }

    /**
     * Empty hook, called on tab clicks and on minute menu selections with the chosen button id.
     */
    protected void onIndexSelected(int buttonId) {
    }

    /**
     * 是否显示统计功能
     */
    protected boolean isStatisticsEnabled() {
        // When a subclass returns false, statisticsView stays null, and every statistics step
        // below skips on that null.
        return true;
    }

    private ChartPanelType getTimeSharingType(boolean isOneDay) {
        // true gives ONE_DAY and false gives FIVE_DAY; switchTimeSharingType passes true only for
        // the time button.
        if (isOneDay) {
            return ChartPanelType.ONE_DAY;
        }
        return ChartPanelType.FIVE_DAY;
    }

    /**
     * 默认宽度
     */
    private int getDefaultWidth() {
        // 90 dp when the landscape state is 0 and 126 dp otherwise, converted to pixels. It is
        // used only when the expand container measures a width of 0.
        int screenWidth = getLandscapeState() == 0 ? 90 : 126;
        return ChartUtils.dpToPx(screenWidth);
    }

    /**
     * 默认子图表类型
     */
    protected ChartPanelType getDefaultSubChartType() {
        // Passes 1 only when the landscape state is exactly 1; every other state passes 0.
        return ChartUtils.getDefaultSubChartType(getLandscapeState() != 1 ? 0 : 1);
    }

    /**
     * 创建图表按钮类型对象表。
     */
    protected SparseArray<ChartPanelType> createChartTypeMap() {
        // Maps period button ids to main panel types. All seven minute buttons share one
        // K_MINUTES_SMALL value, which is also the fallback selectChartType uses when a lookup
        // returns null.
        SparseArray<ChartPanelType> result = new SparseArray<>(10);
        result.put(R.id.chart_btn_time, ChartPanelType.ONE_DAY);
        result.put(R.id.chart_btn_five_day, ChartPanelType.FIVE_DAY);
        result.put(R.id.chart_btn_day, ChartPanelType.K_DAY_SMALL);
        result.put(R.id.chart_btn_week, ChartPanelType.K_WEEK_SMALL);
        result.put(R.id.chart_btn_month, ChartPanelType.K_MONTH_SMALL);

        ChartPanelType minute = ChartPanelType.K_MINUTES_SMALL;
        result.put(R.id.chart_btn_1min, minute);
        result.put(R.id.chart_btn_3min, minute);
        result.put(R.id.chart_btn_5min, minute);
        result.put(R.id.chart_btn_15min, minute);
        result.put(R.id.chart_btn_30min, minute);
        result.put(R.id.chart_btn_60min, minute);
        result.put(R.id.chart_btn_120min, minute);
        return result;
    }

    /**
     * 子指标类型缓存表
     */
    protected HashMap<String, ChartPanelType> getSubChartTypeMap() {
        // Subclasses may override this. initView falls back to the default map when the result is
        // null or empty.
        return getDefaultSubChartTypeMap();
    }

    protected final HashMap<String, ChartPanelType> getDefaultSubChartTypeMap() {
        // Returns the ChartUtils field itself, with no copy made here.
        return ChartUtils.DEFAULT_SUB_CHART_TYPES;
    }

    private void reloadKline(Boolean aBoolean) {
        // Observer of HasDataLiveData. On true it recalculates index info for the manager's
        // current request kind, mapped through KlineTypeMapper into a KParameter.
        if (aBoolean) {
            StockBigChartManager manager = chartManager;
            manager.recalcIndexInfo(buildKParameter(
                KlineTypeMapper.toKlineType(manager.mRequestKind)));
        }
    }

    /**
     * 选中指标项回调
     */
    protected void updateIndexButton(int buttonId) {
        // Starts from the generic minute title and swaps in the label for a minute button. For
        // example, chart_btn_15min yields chart_min_15; day, week, month or trend ids keep the
        // generic title.
        String showText = getString(R.string.chart_minute_title);
        if (buttonId == R.id.chart_btn_1min) {
            showText = getString(R.string.chart_min_1);
        } else if (buttonId == R.id.chart_btn_3min) {
            showText = getString(R.string.chart_min_3);
        } else if (buttonId == R.id.chart_btn_5min) {
            showText = getString(R.string.chart_min_5);
        } else if (buttonId == R.id.chart_btn_15min) {
            showText = getString(R.string.chart_min_15);
        } else if (buttonId == R.id.chart_btn_30min) {
            showText = getString(R.string.chart_min_30);
        } else if (buttonId == R.id.chart_btn_60min) {
            showText = getString(R.string.chart_min_60);
        } else if (buttonId == R.id.chart_btn_120min) {
            showText = getString(R.string.chart_min_120);
        }
        // Stored even when indexTitleView is missing, because showIndexMinutePopup uses it to mark
        // the current menu entry.
        selectedIndexName = showText;
        if (indexTitleView != null) {
            indexTitleView.setText(showText);
            // Selected styling is applied only when a specific minute label was chosen; the
            // generic title leaves the colour as it was.
            if (!showText.equals(getString(R.string.chart_minute_title))) {
                updateIndexButtonSelected();
            }
        }
    }

    protected void resetIndexButtonColor() {
        if (indexTitleView != null) {
            // Restores the theme's normal title colour and hides the underline. Every non-minute
            // branch of selectChartType calls this.
            int indexTextColor = ThemeUtils.getColor(getContext(), R.attr.chart_index_title_color);
            indexTitleView.setTextColor(indexTextColor);
            indexTitleView.setUnderlineVisible(false);
        }
    }

    private void updateIndexButtonSelected() {
        if (indexTitleView != null) {
            // Mirror of resetIndexButtonColor, using the selected colour and showing the
            // underline.
            indexTitleView.setTextColor(ChartUtils.getThemeColor(getContext(), R.attr.chart_index_title_selected_color));
            indexTitleView.setUnderlineVisible(true);
        }
    }

    protected void applyDecimalSettings(ChartTabGroup group) {
        //初始化选中指标
        int buttonId = ChartCacheManager.getInstance().getTypeCache().getTimeType();
        group.selectIndex(buttonId);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Every value read from the bundle has a default, so a bundle missing a key still yields
        // usable fields: weight 1, type chart_btn_day.
        super.restoreState(savedInstanceState);
        if (savedInstanceState != null) {

            //指标名称
            subSkill = savedInstanceState.getString("subSkill", null);
            //指标权重
            weight = savedInstanceState.getInt("weight", 1);

            //选择的指标按钮
            selectedButtonId = savedInstanceState.getInt("type", R.id.chart_btn_day);

            savedInstanceState.getBoolean("flag", false);

            // Any value that is not an IndexCacheType, null included, falls back to
            // IndexCacheType.DEFAULT.
            Serializable content = savedInstanceState.getSerializable("msg_type");
            if (content instanceof IndexCacheType) {

                messageType = (IndexCacheType) content;
            } else {

                messageType = IndexCacheType.DEFAULT;
            }
        }

        // Runs with or without saved state, so a fresh fragment also gets SkillPrefs' default sub
        // skill.
        if (TextUtils.isEmpty(subSkill)) {
            subSkill = SkillPrefs.getDefaultSubSkill(getContext());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The whole teardown is in one try, so an exception at any step skips the steps after
            // it and is only logged. The manager's push thread is stopped before the manager is
            // released and dropped.
            chartTypeMap.clear();
            chartManager.quitPushThread();

            chartManager.release();
            chartManager = null;
            chartViewModel.refreshIndexes();
            if (quotationChart != null) {

                quotationChart.releaseResources();
            }
            statisticsListener = null;
            indexPopup = null;
            // Clears the global introduction listener that initIndexCache registered, so the
            // registry no longer refers to this fragment.
            IndexClickRegistry.INSTANCE.setIntroductionClickListener(null);
            chartDataSource.release();
            chartDataSource = null;
        } catch (Exception e) {
            AppLogger.errorLog.e("AbstractChartFragment", "StockBigChartManager销毁异常");
        }
    }

    private void initListeners() {
        if (statisticsView != null) {
            // The statistics button is optional; when it is absent, only the chart-side callback
            // below is registered.
            statisticsView.setOnClickListener(v -> onStatisticsClick(v));
        }
        // Forwards selection, result and visibility changes from the chart's interval statistics
        // to statisticsListener, when one is set; loading and empty events are ignored.
        quotationChart.getIntervalStatisticsHelper()
            .setResultCallback(new ResultCallback<IntervalStatisticsResult>() {
                @Override
                public void onLoading(boolean loading) {
                }

                @Override
                public void onEmpty(boolean empty) {
                }

                @Override
                public void onSelectChanged(boolean selected) {
                    if (statisticsListener != null) {
                        statisticsListener.onSelectChanged(selected);
                    }
                }

                @Override
                public void onResult(IntervalStatisticsResult result) {

                    if (statisticsListener != null) {

                        statisticsListener.onResult(result);
                    }
                }

                @Override
                public void onVisibleChanged(boolean visible) {
                    if (statisticsListener != null) {
                        statisticsListener.onVisibleChanged(visible);
                    }
                    // In landscape state 0 the statistics button follows the overlay's visibility,
                    // and the index title padding is recomputed to make room for it.
                    if (getLandscapeState() == 0) {
                        if (statisticsView != null) {
                            statisticsView.setVisibility(visible ? View.VISIBLE : View.GONE);
                            updatePaddingEnd();
                        }
                    }
                }
            });
    }

    @Override
    public void resetLayout() {
        // Shows the "no more" toast 1200 ms later through the fragment handler.
        getHandler().postDelayed(() -> showDayHint(), 1200L);
    }

    private void showDayHint() {
        ToastUtils.showToast(getContext(), R.string.footer_no_more);
    }

    /**
     * 选择图表类型
     */
    protected void selectChartType(int buttonId) {
        // Closes any open crosshair detail first, passing false so the listener is told this is
        // not a candle dismissal.
        ChartDialog listener = chartListener;
        if (listener != null) {
            listener.dismiss(false);
        }
        //更新当前类型
        currentType = buttonId;

        // Passing null makes updateCrossSignal read the current skill list. Because currentType
        // was just updated, dragon-tiger markers and type icons switch off for any period but day.
        updateCrossSignal(null);
        chartViewModel.applyChartStyle(buttonId);

        chartViewModel.setSelectedIndex(buttonId);
        // Resets the loading text and makes it unclickable before a request starts; showChart or
        // switchTimeSharingType then hide it.
        loadingView.setText(ChartUtils.getString(R.string.state_loading));
        loadingView.setClickable(false);
        if (chartManager != null) {
            chartManager.setActive(true);
        }

        // May be null for ids that are not in the map; each K-line branch then substitutes its own
        // default panel type.
        ChartPanelType panelType = chartTypeMap.get(buttonId);
        ChartTypeCache currentCache = ChartCacheManager.getInstance().getTypeCache();
        // Starts as the cached time type, so an id matching no branch leaves the cached values as
        // they were.
        int cacheTimeType = currentCache.getTimeType();

        //分时图的情况
        if (buttonId == R.id.chart_btn_five_day || buttonId == R.id.chart_btn_time) {

            // Trend buttons return 0 for the time button and 1 for five days, and that becomes the
            // cached time type.
            cacheTimeType = switchTimeSharingType(buttonId);
        } else if (buttonId == R.id.chart_btn_day) {

            // Day, week and month follow the same steps: record the id, reset the minute title
            // colour, switch the panel, request the K-line, then apply visibility and touch rules.
            selectedButtonId = buttonId;
            if (panelType == null) {
                panelType = ChartPanelType.K_DAY_SMALL;
            }
            //更新选择指标
            resetIndexButtonColor();

            //更新主图类型和副图类型
            showChart(panelType, "日K");

            //日K
            KParameter kParameter = buildKParameter(10);
            // The day period uses loadKlineType7 with K-line type 10; onRefresh and refreshAll
            // issue the same pair.
            chartManager.loadKlineType7(kParameter);

            //更新显示指标
            updateChartVisibility(buttonId);

            AppLogger.Logger.d(getClass().getSimpleName(), "请求K线，【" + mStock.marketId + "," + mStock.code + "】，" + "manager=" + chartManager);
            // Day, week and month store time types 2, 3 and 4. The minute periods store 5 through
            // 11, in order from 1 minute to 120 minutes.
            cacheTimeType = 2;
        } else if (buttonId == R.id.chart_btn_week) {

            selectedButtonId = buttonId;
            if (panelType == null) {
                panelType = ChartPanelType.K_WEEK_SMALL;
            }
            //更新选择指标
            resetIndexButtonColor();

            //更新主图类型和副图类型
            showChart(panelType, "周K");

            //周K
            chartManager.loadKlineType8(buildKParameter(11));

            //更新显示指标
            updateChartVisibility(buttonId);
            cacheTimeType = 3;
        } else if (buttonId == R.id.chart_btn_month) {

            selectedButtonId = buttonId;
            if (panelType == null) {
                panelType = ChartPanelType.K_MONTH_SMALL;
            }
            //更新选择指标
            resetIndexButtonColor();
            //更新主图类型和副图类型
            showChart(panelType, "月K");

            //月K
            chartManager.loadKlineType9(buildKParameter(20));

            //更新显示指标
            updateChartVisibility(buttonId);
            cacheTimeType = 4;
        } else if (buttonId == R.id.chart_btn_1min || buttonId == 0) {

            //改变当前按钮类型
            selectedButtonId = buttonId;

            //更新主图类型和副图类型
            showChart(panelType == null ? ChartPanelType.K_MINUTES_SMALL : panelType, "1分钟");

            //1分钟K线
            chartManager.loadKlineType1(buildKParameter(1));
            //更新显示指标
            updateChartVisibility(buttonId);
            cacheTimeType = 5;
        } else if (buttonId == R.id.chart_btn_3min || buttonId == 4) {

            //改变当前按钮类型
            selectedButtonId = buttonId;

            //更新主图类型和副图类型
            showChart(panelType == null ? ChartPanelType.K_MINUTES_SMALL : panelType, "3分钟");

            //3分钟K线
            chartManager.loadKlineType4(buildKParameter(4));
            //更新显示指标
            updateChartVisibility(buttonId);
            cacheTimeType = 6;
        } else if (buttonId == R.id.chart_btn_5min || buttonId == 1) {

            //改变当前按钮类型
            selectedButtonId = buttonId;

            //更新主图类型和副图类型
            showChart(panelType == null ? ChartPanelType.K_MINUTES_SMALL : panelType, "5分钟");

            //5分钟K线
            chartManager.loadKlineType2(buildKParameter(2));
            //更新显示指标
            updateChartVisibility(buttonId);
            cacheTimeType = 7;
        } else if (buttonId == R.id.chart_btn_15min || buttonId == 2) {

            cacheTimeType = 8;
            //改变当前按钮类型
            selectedButtonId = buttonId;

            //更新主图类型和副图类型
            showChart(panelType == null ? ChartPanelType.K_MINUTES_SMALL : panelType, "15分钟");

            //15分钟K线
            chartManager.loadKlineType5(buildKParameter(5));
            //更新显示指标
            updateChartVisibility(buttonId);
        } else if (buttonId == R.id.chart_btn_30min) {

            cacheTimeType = 9;
            //改变当前按钮类型
            selectedButtonId = buttonId;

            //更新主图类型和副图类型
            showChart(panelType == null ? ChartPanelType.K_MINUTES_SMALL : panelType, "30分钟");

            //30分钟K线
            chartManager.loadKlineType6(buildKParameter(6));
            //更新显示指标
            updateChartVisibility(buttonId);
        } else if (buttonId == R.id.chart_btn_60min || buttonId == 3) {

            //改变当前按钮类型
            selectedButtonId = buttonId;

            //更新主图类型和副图类型
            showChart(panelType == null ? ChartPanelType.K_MINUTES_SMALL : panelType, "60分钟");

            //60分钟K线
            chartManager.loadKlineType3(buildKParameter(3));
            //更新显示指标
            updateChartVisibility(buttonId);
            cacheTimeType = 10;
        } else if (buttonId == R.id.chart_btn_120min) {

            //改变当前按钮类型
            selectedButtonId = buttonId;

            //更新主图类型和副图类型
            showChart(panelType == null ? ChartPanelType.K_MINUTES_SMALL : panelType, "120分钟");

            //120分钟K线
            chartManager.loadKlineType10(buildKParameter(7));
            //更新显示指标
            updateChartVisibility(buttonId);
            cacheTimeType = 11;
        }

        //更新缓存
        if (currentCache.getButtonId() != buttonId) {

            currentCache.setButtonId(buttonId);
            currentCache.setTimeType(cacheTimeType);
            currentCache.save(getContext());
        }

        // The tab group is synced from the cache and not from the argument; these are the same
        // once the cache has been updated above.
        indexSelector.selectById(currentCache.getButtonId());

        //更新padding
        updatePaddingEnd();
    }

    protected void updateChartVisibility(int buttonId) {
        // In landscape state 0 any period other than day, week or month hands -1 to selectIndex.
        // The minute periods are chosen from the popup menu, not from these tabs.
        if (getLandscapeState() == 0
            && buttonId != R.id.chart_btn_day
            && buttonId != R.id.chart_btn_week
            && buttonId != R.id.chart_btn_month) {

            indexSelector.selectIndex(-1);
        }

        //指标显示
        indexContainer.setVisibility(View.VISIBLE);
        if (statisticsView != null) {
            statisticsView.setVisibility(View.VISIBLE);
        }

        //图表是否可点击
        enableChartTouch(buttonId);
    }

    protected void enableChartTouch(int buttonId) {
        // K-line periods allow touch, zoom and panning; the trend counterpart below keeps touch
        // but turns off zoom and panning.
        quotationChart.setToucheAble(true);
        quotationChart.setZoomable(true);
        quotationChart.setMovable(true);
    }

    protected void setChartTouchable(int buttonId) {
        quotationChart.setToucheAble(true);
        quotationChart.setZoomable(false);
        quotationChart.setMovable(false);
    }

    /**
     * 显示图表
     */
    protected void showChart(ChartPanelType panelType, String title) {

        //隐藏
        loadingView.setVisibility(View.GONE);
        // Shows the chart child and closes the expand panel, which is used only by the trend view.
        chartSwitcher.setDisplayedChild(0);
        setPanelVisible(false, false);

        // Fixes the candle line and switches the chart to K-line mode before the panel type and
        // sub-chart types are applied.
        quotationChart.setCandleLineFixed();
        quotationChart.switchToKline();
        quotationChart.setGlobalChartType(panelType);

        quotationChart.updateSubChartTypes(subChartTypeMap);

        //横屏状态处理
        if (!isLandscapeEnabled()) {
            quotationChart.setIndexHandlerEnabled(false);
        } else {
            quotationChart.setIndexHandlerEnabled(getLandscapeState() != 1);
        }
        AppLogger.Logger.e("AbstractChartFragment", "执行setKlineDataBefore() code=" + mStock.code);
    }

    protected void expandWidth() {
        // Trend periods return early. Otherwise the weight dialog opens, anchored on
        // indexContainer, with the manager's current request kind, and its result goes to
        // onDragonTigerResult.
        int type = getChartType();
        if (type == R.id.chart_btn_time) {

            return;
        }
        if (type == R.id.chart_btn_five_day) {

            return;
        }

        StockBigChartManager manager = chartManager;
        if (manager == null) {
            return;
        }

        NewDialogManager.INSTANCE.
            showWeightDialog(indexContainer, manager.mRequestKind, this, (selected, pos, s) -> onDragonTigerResult(selected, pos, s));
    }

    private void animateExpand() {
        // Toggles the panel. A measured width below expandedWidth animates from 0 up to that width
        // over 300 ms and requests the latest side data; otherwise it animates back to 0 and swaps
        // the icon to expand.
        int width = expandedWidth;
        if (expandContainer.getMeasuredWidth() < width) {

            AppUtils.animateWidth(expandContainer, 0, width, 300L, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    expandIcon.setImageResource(R.mipmap.ic_chart_collapse);
                }
            });

            //扩大
            trendHelper.requestLatest();
        } else {

            AppUtils.animateWidth(expandContainer, width, 0, 300L, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    expandIcon.setImageResource(R.mipmap.ic_chart_expand);
                }
            });
        }
    }

    private void updateExpandWidth() {
        //扩展处理
        if (expandedWidth == 0) {
            int measuredWidth = expandContainer.getMeasuredWidth();
            expandedWidth = measuredWidth == 0 ? getDefaultWidth() : measuredWidth;
        }

        animateExpand();
    }

    private void hideExpandIfNeeded() {
        // Only a TickPlaceholderHelper side panel hides the handle and opens the panel. initData
        // posts this step so it runs after layout.
        if (trendHelper instanceof TickPlaceholderHelper) {
            expandHandle.setVisibility(View.INVISIBLE);
            //宽度更新
            updateExpandWidth();
        }
    }

    /**
     * 用于设置展开面板是否可用
     */
    private void setPanelVisible(boolean visible, boolean landscapeVisible) {
        // Showing the panel refreshes the side helper's data. Hiding it hides the handle too when
        // the market has no side index or landscapeVisible is false.
        if (visible) {
            expandContainer.setVisibility(View.VISIBLE);
            expandHandle.setVisibility(View.INVISIBLE);

            trendHelper.requestLatest();
        } else {

            if (!supportsIndex || !landscapeVisible) {
                expandHandle.setVisibility(View.GONE);
            }

            expandContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 切换分时元素
     */
    private int switchTimeSharingType(int buttonId) {
        // Hides the K-line-only views (loading text, statistics, minute title area) before loading
        // the trend data.
        loadingView.setVisibility(View.GONE);
        if (statisticsView != null) {
            statisticsView.setVisibility(View.GONE);
        }
        indexContainer.setVisibility(View.GONE);

        chartSwitcher.setDisplayedChild(0);
        resetIndexButtonColor();
        setChartTouchable(buttonId);
        int typeId;

        ChartPanelType panelType;
        if (buttonId == R.id.chart_btn_time) {

            chartManager.loadTodayTrend(getTrendParameter());
            panelType = getTimeSharingType(true);
            typeId = 0;
        } else {
            chartManager.loadFiveDayTrend(getTrendParameter());
            panelType = getTimeSharingType(false);
            typeId = 1;
        }

        // Five days always keep the side panel closed; the one-day trend opens it only when the
        // market supports it.
        if (buttonId == R.id.chart_btn_five_day) {

            setPanelVisible(false, false);
        } else {

            setPanelVisible(supportsIndex, supportsIndex);
        }

        quotationChart.switchToTrend();
        quotationChart.setGlobalChartType(panelType);

        //横屏状态处理
        if (!isLandscapeEnabled()) {
            quotationChart.setIndexHandlerEnabled(false);
        } else {
            quotationChart.setIndexHandlerEnabled(getLandscapeState() != 1);
        }

        // Trend indexes are reloaded after the switch to trend mode and the panel type have been
        // set.
        quotationChart.reloadTrendIndexes();
        //更新选择的按钮ID
        selectedButtonId = buttonId;

        return typeId;
    }

    /**
     * 更新龙虎榜及资金模型信号显示
     */
    protected boolean updateCrossSignal(List<String> skillList) {
        // Returns false when the chart, signal manager or dragon-tiger render is missing; callers
        // redraw only on true.
        if (quotationChart == null) {
            return false;
        }
        ChartSignalManager signalManager = quotationChart.getSignalHelper();
        if (signalManager == null) {
            return false;
        }

        DragonTigerStockSignalRender render = signalManager.findRender(DragonTigerStockSignalRender.class);
        if (render == null) {
            return false;
        }
        // Both flags need the day period. The marker also needs the LHB switch to be on, with true
        // as the default.
        boolean isCurrentK = currentType == R.id.chart_btn_day;
        //龙虎榜开关是否启用
        boolean flag = isCurrentK && NotifySwitch.LHB.isEnable(getContext(), true);

        if (skillList == null) {
            if (isMainSkillOnly()) {

                skillList = quotationChart.getMainSkillListOnly();
            } else {

                skillList = quotationChart.getMainSkillList();
            }
        }
        //处理信号显示
        boolean result = skillList.contains("资金模型") && isCurrentK;
        render.setShowMarker(flag);
        render.setShowTypeIcons(result);

        return true;
    }

    protected boolean isMainSkillOnly() {
        return false;
    }

    private void onDragonTigerResult(Boolean selected, int pos, String s) {
        // Redraws only when the changed switch is the LHB key and a render was found to update.
        if (TextUtils.equals(s, NotifySwitch.LHB.getKey()) && updateCrossSignal(null)) {
            quotationChart.getMainChartView().postInvalidate();
        }
    }

    /**
     * Refreshes the signal render, closes the index popup and dismisses the crosshair detail. The
     * listener is told whether a K-line crosshair was visible at that moment.
     */
    private void onStatisticsClick(View v) {
        //解锁
        quotationChart.refreshSignalRender();
        //指标弹窗消失
        if (indexPopup != null) indexPopup.dismiss();

        //取消十字线
        if (chartListener != null) {
            ChartViewItem chartItem = quotationChart.getMainChartView();
            boolean isCandle = chartItem instanceof KlineChartViewItem && chartItem.getCrossLine().isVisible();
            chartListener.dismiss(isCandle);
        }
    }

    /**
     * 显示十字线
     */
    @Override
    public void show() {
        // Makes the crosshair visible and rebuilds its detail at the last stored position, with
        // offset 0.
        ChartViewItem chartViewItem = quotationChart.getMainChartView();
        if (chartViewItem == null) {
            return;
        }
        CrossLineLayer crossLineLayer = chartViewItem.getCrossLine();
        crossLineLayer.setVisible2(true);
        updateCrossLine(currentPosition, 0);
    }

    /**
     * 取消十字线
     */
    @Override
    public void dismiss(boolean candle) {
        // The candle flag is not used here; this hides the main crosshair layer and every
        // crosshair line on the chart.
        if (quotationChart == null) {
            return;
        }
        ChartViewItem chartViewItem = quotationChart.getMainChartView();
        if (chartViewItem == null) {
            return;
        }
        CrossLineLayer crossLineLayer = chartViewItem.getCrossLine();
        crossLineLayer.setVisible2(false);
        quotationChart.hideCrossLines();
    }

    /**
     * 更新十字线
     */
    protected void updateCrossLine(int candlePos, int candleOffset) {
        // Only K-line main views produce a KlineMessage; trend crosshairs are handled by
        // onTimeLineTap.
        ChartViewItem chartViewItem = quotationChart.getMainChartView();
        if (chartViewItem == null) {
            return;
        }

        if (chartViewItem instanceof KlineChartViewItem) {

            CrossLineLayer crossLineLayer = chartViewItem.getCrossLine();

            if (!crossLineLayer.isVisible()) {
                crossLineLayer.setVisible2(true);
            }
            KlineMessage message = buildKlineMessage(candlePos, candleOffset, crossLineLayer);
            if (chartListener != null) {
                chartListener.onKlineMessage(message);
            }
        }
    }

    @Override
    public void clearChart() {
        ErrorCodeMapper.setLoading(false);
    }

    /**
     * 更新symbol
     */
    public void updateSymbol(Symbol style) {
        //symbol同步更新
        mStock.copy(style);

        // The side helper gets the raw symbol, even when the previous-close check below fails.
        if (trendHelper != null) {
            trendHelper.bindSymbol(style);
        }

        //昨收
        if (style != null && !Double.isNaN(style.lastClose)) {
            double lastClose = style.lastClose;
            if (lastClose > 0.0) {
                //更新昨收价格
                if (candleChartHelper != null) {
                    candleChartHelper.setPrevClose(lastClose);
                }
                if (trendChartHelper != null) {
                    trendChartHelper.setPrevClose(style.lastClose);
                }
            }
        }
    }

    @Override
    public void onTicksPushed(List<TickPush> ticks) {
        // Ticks are forwarded through post2 only when a side helper exists.
        if (trendHelper != null) {
            //处理逐笔数据
            post2(() -> pushTickData(ticks));
        }
    }

    /**
     * 指标/策略数据推送
     */
    private void pushSignalList(List<?> items) {
        // Shared sink for the stage, AI, smart investment, master and dragon-tiger LiveData lists.
        quotationChart.getSignalHelper().dispatchSelectedData(items);
    }

    private void pushTickData(List ticks) {
        trendHelper.onTickPush(ticks);
    }

    /**
     * 处理实时推送的数据
     */
    @Override
    public void onSymbolsLoaded(List<Symbol> symbols) {
        // A new Symbol is made for every pushed item. It is cleaned and stamped with this
        // fragment's market and code, so only the push for the shown symbol passes isSameAs.
        try {
            //数据推送
            for (Symbol res : symbols) {
                Symbol evt = new Symbol();
                evt.clean();
                SymbolMark s1 = mStock;
                evt.market = s1.marketId;
                evt.code = s1.code;
                // While the chart is scrolled, touched or loading, every item is skipped; the
                // queued push tasks are cancelled too unless only a touch holds them back.
                if (ErrorCodeMapper.shouldIgnorePush()) {
                    if (!ErrorCodeMapper.keepPushTasks()) {

                        chartManager.cancelPushTasks();
                    }
                    continue;
                }
                if (evt.isSameAs(res)) {

                    evt.copyPush(res);

                    // Visible candle indices are read for every matched push, even on the trend
                    // branch, where they are not used.
                    int[] screenCountIndex = quotationChart.getDrawCandleIndexAndScreenCount();
                    int currentPos = getChartType();
                    //分时走势图
                    if (currentPos == R.id.chart_btn_time) {

                        int[] drawTrendIndexAndScreenCount = quotationChart.getDrawTrendIndexAndScreenCount();
                        // The trend price request also carries the visible trend indices, so the
                        // result callback can load trading skills for the shown window.
                        quotationChart.requestPriceData(evt, (v, width, q1) -> onTrendPriceLoaded(evt, drawTrendIndexAndScreenCount, v, width, q1));

                        //更新分时十字线内容
                        updateTrendText(trendChartHelper, currentPosition);
                    } else if (currentPos == R.id.chart_btn_day) {

                        // The day chart passes 86,400,000 ms twice, one day. Minute charts pass
                        // 60,000 ms first and the period length second; for example, 3 minutes is
                        // 180,000 ms and 120 minutes is 7,200,000 ms.
                        chartManager.onQuotePush(evt, 86400000L, 86400000L, screenCountIndex);
                        updateKlineText(candleChartHelper, currentPosition, currentType);
                    } else if (currentPos == R.id.chart_btn_1min) {

                        chartManager.onQuotePush(evt, 60000L, 60000L, screenCountIndex);
                        updateKlineText(candleChartHelper, currentPosition, currentType);
                    } else if (currentPos == R.id.chart_btn_3min) {

                        chartManager.onQuotePush(evt, 60000L, 180000L, screenCountIndex);
                        updateKlineText(candleChartHelper, currentPosition, currentType);
                    } else if (currentPos == R.id.chart_btn_5min) {

                        chartManager.onQuotePush(evt, 60000L, 300000L, screenCountIndex);
                        updateKlineText(candleChartHelper, currentPosition, currentType);
                    } else if (currentPos == R.id.chart_btn_15min) {

                        chartManager.onQuotePush(evt, 60000L, 900000L, screenCountIndex);
                        updateKlineText(candleChartHelper, currentPosition, currentType);
                    } else if (currentPos == R.id.chart_btn_30min) {

                        chartManager.onQuotePush(evt, 60000L, 1800000L, screenCountIndex);
                        updateKlineText(candleChartHelper, currentPosition, currentType);
                    } else if (currentPos == R.id.chart_btn_60min) {

                        chartManager.onQuotePush(evt, 60000L, 3600000L, screenCountIndex);
                        updateKlineText(candleChartHelper, currentPosition, currentType);
                    } else if (currentPos == R.id.chart_btn_120min) {

                        chartManager.onQuotePush(evt, 60000L, 7200000L, screenCountIndex);
                        updateKlineText(candleChartHelper, currentPosition, currentType);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.errorLog.d("K线分时图推送异常，原因：" + e.getMessage(), e);
        }
    }

    private void onTrendPriceLoaded(Symbol symbol, int[] trendIndex, TrendChartData data, int errorCode, String msg) {
        // An error code of 1 is passed on as the empty flag; any other code counts as data
        // present.
        requestTrendPush(symbol, data, trendIndex, errorCode == 1);
    }

    /**
     * 请求分时指标数据
     */
    private void requestTrendPush(Symbol nodes, TrendChartData trendData, int[] trendIndex, boolean empty) {
        StockSignalViewModel viewModel = chartViewModel;
        if (viewModel != null) {
            SimpleQuotationChartView chart = quotationChart;
            if (chart != null) {
                // Skips quietly when the view model or chart is gone; the last arguments are the
                // chart's current trend main and sub index lists.
                viewModel.loadTradingSkills(nodes, trendData, 60000L, 60000L, trendIndex,
                    chart.getTrendMainIndexList(), quotationChart.getTrendSubIndexList(), empty);
            }
        }
    }

    private void updateKlineText(BaseChartHelper<CandleLineSet> chartHelper, int currentPos, int buttonType) {
        if (chartHelper == null) {
            return;
        }
        try {

            // The candle set is fetched before the formatting branch. The catch covers lookup
            // failures as well as formatting errors.
            CandleLineSet lineSet = chartManager.getCandleSet(currentPos);
            if (buttonType != R.id.chart_btn_1min &&
                buttonType != R.id.chart_btn_3min &&
                buttonType != R.id.chart_btn_5min &&
                buttonType != R.id.chart_btn_15min &&
                buttonType != R.id.chart_btn_30min &&
                buttonType != R.id.chart_btn_60min &&
                buttonType != R.id.chart_btn_120min) {
                // Day, week and month ids get klineCircle 0 and a date-only format; the seven
                // minute ids get 1 and a format with hours and minutes.
                lineSet.klineCircle = 0;
                chartHelper.setTimeFormat("yyyy-MM-dd E");
            } else {
                //分钟K线，日期需要显示时间
                lineSet.klineCircle = 1;
                chartHelper.setTimeFormat("MM-dd HH:mm E");
            }

            // The helper receives the set through post2 and not directly.
            post2(() -> chartHelper.onResult2(lineSet));
        } catch (Exception e) {
            AppLogger.errorLog.logError("AbstractChartFragment", "更新K线十字线内容异常。", e);
        }
    }

    private void updateTrendText(BaseChartHelper<TrendData> chartHelper, int currentPos) {
        try {
            // The trend point is read synchronously; only the helper update is posted, and a null
            // helper is checked inside the task.
            TrendData trendData = chartManager.getTrendData(currentPos);
            post2(() -> {
                if (chartHelper != null) {
                    chartHelper.onResult2(trendData);
                }
            });
        } catch (Exception e) {
            AppLogger.errorLog.logError("AbstractChartFragment", "更新分时十字线内容异常。", e);
        }
    }

    private void onIndexContainerClick(View v) {
        expandWidth();
    }

    private void onIndexTitleClick(View v) {
        int offset = 0;

        // Builds the popup x offset in dp from the widths of the visible index area and, in
        // landscape state 1, of the statistics button and half of the index bar.
        if (indexContainer.getVisibility() == View.VISIBLE) {
            offset = ViewUtils.pxToDp(getContext(), (float) indexContainer.getMeasuredWidth());
        }

        if (getLandscapeState() == 1) {
            if (statisticsView != null && statisticsView.getVisibility() == View.VISIBLE) {
                offset += ViewUtils.pxToDp(getContext(), (float) statisticsView.getMeasuredWidth());
            }
            offset += ViewUtils.pxToDp(getContext(), (float) indexBar.getMeasuredWidth() / 2f);
        }

        showIndexMinutePopup(offset);
    }

    private void onIndexButtonClick(View v) {
        try {
            // Takes the tab's label; a view that is not a RadioButton fails the cast, and the
            // default type string is used instead.
            selectedIndexName = ((RadioButton) v).getText().toString();
        } catch (Exception e) {
            selectedIndexName = ChartUtils.getString(R.string.chart_default_type);
        }
        selectChartType(v.getId());
        //更新选中指标
        onIndexSelected(v.getId());

        // After a tab click the minute title goes back to its generic text.
        if (indexTitleView != null) {
            indexTitleView.setText(getString(R.string.chart_minute_title));
        }

        AppLogger.Logger.e("StockChartFragment", "initIndexButtonListener()");
    }

    /**
     * 根据菜单选中的名称切换分钟K线
     */
    private void onIndexMenuSelected(String name) {

        // Matches the menu label against each localized minute string. The hook runs before
        // selectChartType here, the reverse of onIndexButtonClick; an unmatched label does
        // nothing.
        if (ChartUtils.getString(getContext(), R.string.chart_min_1).equals(name)) {

            onIndexSelected(R.id.chart_btn_1min);
            selectChartType(R.id.chart_btn_1min);
        } else if (ChartUtils.getString(getContext(), R.string.chart_min_3).equals(name)) {

            onIndexSelected(R.id.chart_btn_3min);
            selectChartType(R.id.chart_btn_3min);
        } else if (ChartUtils.getString(getContext(), R.string.chart_min_5).equals(name)) {

            onIndexSelected(R.id.chart_btn_5min);
            selectChartType(R.id.chart_btn_5min);
        } else if (ChartUtils.getString(getContext(), R.string.chart_min_15).equals(name)) {

            onIndexSelected(R.id.chart_btn_15min);
            selectChartType(R.id.chart_btn_15min);
        } else if (ChartUtils.getString(getContext(), R.string.chart_min_30).equals(name)) {

            onIndexSelected(R.id.chart_btn_30min);
            selectChartType(R.id.chart_btn_30min);
        } else if (ChartUtils.getString(getContext(), R.string.chart_min_60).equals(name)) {

            onIndexSelected(R.id.chart_btn_60min);
            selectChartType(R.id.chart_btn_60min);
        } else if (ChartUtils.getString(getContext(), R.string.chart_min_120).equals(name)) {

            onIndexSelected(R.id.chart_btn_120min);
            selectChartType(R.id.chart_btn_120min);
        }
    }

    private void openIndexIntroduction(View v) {

        // Opens the introduction screen for the K-line cache's type and market.
        IndexAddOrModifyActivity.startForIntroduction(getContext(), klineIndexCache.getCacheType(), klineIndexCache.getMarketId());
    }

    void startIndexActivity(String skill, IndexCacheData subSkill, String event) {
        // The event string is the broadcast action; title, main skill data and extraState travel
        // as extras.
        Intent intent = new Intent(event);
        intent.putExtra("title", skill);
        intent.putExtra("mainSkill", subSkill);
        intent.putExtra("object", extraState);
        AppUtils.sendBroadcast(getContext(), intent);
    }

    /**
     * 初始化周期按钮
     */
    private void bindIndexButtons(ChartTabGroup indexSelector2, View rootView) {

        //周期按钮
        RadioButton timeButton = (RadioButton) rootView.findViewById(R.id.chart_btn_time);
        RadioButton fiveDayButton = (RadioButton) rootView.findViewById(R.id.chart_btn_five_day);
        RadioButton dayLineButton = (RadioButton) rootView.findViewById(R.id.chart_btn_day);
        RadioButton weekLineButton = (RadioButton) rootView.findViewById(R.id.chart_btn_week);
        RadioButton monthLineBtn = (RadioButton) rootView.findViewById(R.id.chart_btn_month);

        //周期文本
        CustomBgTextView timeText = (CustomBgTextView) rootView.findViewById(R.id.chart_text_time);
        CustomBgTextView fiveDayText = (CustomBgTextView) rootView.findViewById(R.id.chart_text_five_day);
        CustomBgTextView dayLineText = (CustomBgTextView) rootView.findViewById(R.id.chart_text_day);
        CustomBgTextView weekLineText = (CustomBgTextView) rootView.findViewById(R.id.chart_text_week);
        CustomBgTextView monthLineText = (CustomBgTextView) rootView.findViewById(R.id.chart_text_month);

        // Only the five fixed periods are added as tabs here; subclasses add more through
        // bindExtraIndex.
        indexSelector2.addButton(timeButton, timeText);
        indexSelector2.addButton(fiveDayButton, fiveDayText);
        indexSelector2.addButton(dayLineButton, dayLineText);
        indexSelector2.addButton(weekLineButton, weekLineText);
        indexSelector2.addButton(monthLineBtn, monthLineText);

        bindExtraIndex(indexSelector2, rootView);

        //设置监听
        indexSelector2.setOnSelectListener(v -> {
            AbstractChartFragment.this.onIndexButtonClick(v);
        });

        // The initial selection is applied after the listener is set, so that listener sees it if
        // selectIndex notifies.
        applyDecimalSettings(indexSelector2);
    }

    /**
     * 子类扩展更多的周期按钮
     */
    protected void bindExtraIndex(ChartTabGroup indexSelector, View rootView) {
    }

    private void updatePaddingEnd() {
        int dp;
        // 75 dp of padding is reserved only in landscape state 0 while the statistics button is
        // visible; otherwise the padding is 0.
        if (getLandscapeState() == 0 && statisticsView != null && statisticsView.getVisibility() == View.VISIBLE) {

            dp = ViewUtils.dpToPx(getContext(), 75.0F);
        } else {
            dp = 0;
        }

        quotationChart.setKlineIndexTitlePaddingEnd(dp);
    }

    @Override
    public void applyParameter(TrendChartData data, TParameter parameter) {
        // Main and sub skill lists are each loaded only when non-null; nothing is done without a
        // view model or parameter.
        if (chartViewModel != null && parameter != null) {

            List<String> mainSkill = parameter.getMainSkillList();
            List<String> subSkill = parameter.getSubSkillList();

            if (mainSkill != null) {

                chartViewModel.loadIndexTypes(mainSkill, data);
            }
            if (subSkill != null) {

                chartViewModel.loadIndexTypeDetails(subSkill, data);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Records the load-more time that scheduleRefresh compares against, then posts the
        // request.
        lastShownTime = System.currentTimeMillis();
        getHandler().post(() -> requestCandleData());
    }

    @Override
    public void onKlineMessage(KlineMessage message) {
        onKlineClick(message);
    }

    @Override
    public boolean onKlineDataReceived(List<CandleChartLayer.Candle> dataList) {
        // Signal refresh and the skill reload run only when the view model reports that a refresh
        // is due; the same flag is returned to the chart.
        boolean result = chartViewModel.shouldRefresh();
        if (result) {
            // The strategy signal flag needs the subclass switch, the "hq_clxhzs" function
            // permission and a K-line main view.
            boolean dragonTige = isHqSignalEnabled() &&
                FunctionPermissionChecker.INSTANCE.isFunctionEnabled(getContext(), "hq_clxhzs") &&
                quotationChart.getMainChartView() instanceof KlineChartViewItem;

            FunctionPermissionChecker checker = FunctionPermissionChecker.INSTANCE;
            boolean chipFlag = checker.isFunctionEnabled(getContext(), "zb1_gpcrxxh");
            boolean zt = checker.isFunctionEnabled(getContext(), "zb1_ztxgxh") &&
                quotationChart.getMainChartView() instanceof KlineChartViewItem &&
                currentType == 2131296517;

            // Dragon-tiger data applies only to the day K-line.
            boolean dtList = quotationChart.getMainChartView() instanceof KlineChartViewItem &&
                currentType == R.id.chart_btn_day;
            chartViewModel.refreshSignals(mStock, dataList, dragonTige, chipFlag, zt, dtList);

            //更新页面指标信息
            updateSkillData(dataList);
        }
        return result;
    }

    boolean isHqSignalEnabled() {
        return true;
    }

    protected void updateSkillData(List<CandleChartLayer.Candle> dataList) {
        //获取开始时间和截止时间
        String startDate = null;
        String endDate;

        try {
            //获取开始日期和结束日期
            startDate = dataList.get(0).formatDate("yyyyMMdd");
            endDate = dataList.get(dataList.size() - 1).formatDate("yyyyMMdd");
        } catch (IndexOutOfBoundsException e) {

            AppLogger.errorLog.d("AbstractChartFragment", e);
            endDate = null;
        }

        List<String> skillList = new ArrayList<>();
        List<String> mainSkillList = quotationChart.getMainSkillList();
        List<String> subSkillList = quotationChart.getSkillList();

        skillList.addAll(mainSkillList);
        skillList.addAll(subSkillList);
        // The lookup resolves names through IndexCacheUtils and reports every name as absent from
        // containsIndex.
        chartViewModel.loadMarketIndicatorData(mainSkillList, subSkillList, new IndexLookup() {
            @Override
            public Index findIndex(String s) {
                return IndexCacheUtils.findIndex(s);
            }

            @Override
            public boolean containsIndex(String skillName) {
                return false;
            }
        }, (startDate != null && endDate != null ? new Pair<>(startDate, endDate) : null));
        // Main and sub skills are merged into one list for the per-stock skill load.
        chartViewModel.loadSkillsForStock(skillList, mStock, startDate, endDate);
    }

    /**
     * 请求蜡烛图数据
     */
    private void requestCandleData() {
        // Zoom is reset before the visible range is read, so the request uses the post-reset
        // indices.
        quotationChart.resetKlineZoom();
        int[] drawCandleIndexAndScreenCount = quotationChart.getDrawCandleIndexAndScreenCount();

        // Without a visible range, -1 is sent for both start index and count.
        if (drawCandleIndexAndScreenCount != null) {
            chartManager.loadKlineWithSkill(drawCandleIndexAndScreenCount[0], drawCandleIndexAndScreenCount[1], subSkill, null, quotationChart.getSkillListOnly());
        } else {

            chartManager.loadKlineWithSkill(-1, -1, subSkill, null, quotationChart.getSkillListOnly());
        }
    }

    /**
     * 弹出图表菜单选择框
     */
    protected void showIndexMinutePopup(int xOffset) {
        // A new popup is built on each open. The arrow flips to up now and back to down when the
        // popup is dismissed.
        IndexMinutePopupWindow popupWindow = new IndexMinutePopupWindow(getActivity());
        //x轴偏移量
        popupWindow.setAnchorOffset(xOffset);
        //监听
        popupWindow.showWithItems(chartContainer, selectedIndexName, new ElementPopupWindow.ItemClickListener() {
            @Override
            public void onItemClick(View v, String content) {
                // Empty selections are ignored; otherwise the title and styling are updated before
                // the chart switches.
                if (!TextUtils.isEmpty(content)) {

                    selectedIndexName = content;
                    indexTitleView.setText(content);
                    updateIndexButtonSelected();
                    onIndexMenuSelected(content);
                }
            }

            @Override
            public void onDismiss() {
                indexTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down, 0);
            }
        });

        indexTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_up, 0);
    }

    @Override
    public int getChartType() {
        // Reads the persisted button id, so it reflects the last selectChartType call that changed
        // the cache, not selectedButtonId.
        return ChartCacheManager.getInstance().getTypeCache().getButtonId();
    }

    @Override
    public void onDataRange(int market, String code, long beginTime, long endTime) {
        // Fetches index parameters for the time range and the LHB flags for the symbol; without a
        // view model nothing happens.
        if (chartViewModel != null) {

            chartViewModel.fetchIndexParams(market, code, beginTime, endTime);
            chartViewModel.loadLhbFlags(market, code);
        }
    }

    @Override
    public void onDismiss() {
        // Popup dismissal also clears any active crosshair lines.
        if (quotationChart.isCrossLineActive()) {
            quotationChart.hideCrossLines();
        }
    }

    protected void initIndexCache() {
        //K线指标缓存
        IndexCacheManager.Builder builder = new IndexCacheManager.Builder(mStock.marketId);
        // messageType is the "msg_type" of the arguments (or of the saved state).
        builder.setCacheType(getMessageType());
        // The K-line cache is keyed by market id and message type; the trend cache always uses
        // DEFAULT_TREND.
        klineIndexCache = builder.build();

        //分时指标缓存
        trendIndexCache = new IndexCacheManager.Builder(IndexCacheType.DEFAULT_TREND).build();

        // Registered on a global registry; onDestroyView clears it.
        IndexClickRegistry.INSTANCE.setIntroductionClickListener(v -> openIndexIntroduction(v));
    }

    protected IndexCacheType getMessageType() {
        return messageType;
    }

    @Override
    public void logEvent(int type, String event, Object... params) {
        // Only event type 1 triggers a delayed refresh; other types are ignored.
        if (type == 1) {

            scheduleRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Repeats selectChartType's data requests for the cached period without touching views,
        // touch modes or the cache. Each period uses the same loader and K-line type number as
        // there.
        AppLogger.Logger.d("chart", "onRefresh()");
        if (chartManager != null) {
            int index = getChartType();
            if (index == R.id.chart_btn_time) {

                chartManager.loadTodayTrend(getTrendParameter());
            } else if (index == R.id.chart_btn_five_day) {

                chartManager.loadFiveDayTrend(getTrendParameter());
            } else if (index == R.id.chart_btn_day) {

                chartManager.loadKlineType7(buildKParameter(10));
            } else if (index == R.id.chart_btn_week) {

                chartManager.loadKlineType8(buildKParameter(11));
            } else if (index == R.id.chart_btn_month) {

                chartManager.loadKlineType9(buildKParameter(20));
            } else if (index == R.id.chart_btn_1min) {

                chartManager.loadKlineType1(buildKParameter(1));
            } else if (index == R.id.chart_btn_3min) {

                chartManager.loadKlineType4(buildKParameter(4));
            } else if (index == R.id.chart_btn_5min) {

                chartManager.loadKlineType2(buildKParameter(2));
            } else if (index == R.id.chart_btn_15min) {

                chartManager.loadKlineType5(buildKParameter(5));
            } else if (index == R.id.chart_btn_30min) {

                chartManager.loadKlineType6(buildKParameter(6));
            } else if (index == R.id.chart_btn_60min) {

                chartManager.loadKlineType3(buildKParameter(3));
            } else if (index == R.id.chart_btn_120min) {

                chartManager.loadKlineType10(buildKParameter(7));
            }
        }
    }

    public void refreshAll() {
        AppLogger.Logger.d("chart", "onRefresh()");
        if (chartManager != null) {
            // Issues the same loads as onRefresh for each cached period id; the panel type looked
            // up here does not change which request is sent.
            int index = getChartType();

            ChartPanelType panelType = chartTypeMap.get(index);
            if (index == R.id.chart_btn_time) {

                chartManager.loadTodayTrend(getTrendParameter());
            } else if (index == R.id.chart_btn_five_day) {

                chartManager.loadFiveDayTrend(getTrendParameter());
            } else if (index == R.id.chart_btn_1min) {

                if (panelType == null) {
                    ChartPanelType fallback = ChartPanelType.K_MINUTES_SMALL;
                }
                chartManager.loadKlineType1(buildKParameter(1));
            } else if (index == R.id.chart_btn_3min) {

                if (panelType == null) {
                    ChartPanelType fallback = ChartPanelType.K_MINUTES_SMALL;
                }
                chartManager.loadKlineType4(buildKParameter(4));
            } else if (index == R.id.chart_btn_5min) {

                if (panelType == null) {
                    ChartPanelType fallback = ChartPanelType.K_MINUTES_SMALL;
                }
                chartManager.loadKlineType2(buildKParameter(2));
            } else if (index == R.id.chart_btn_15min) {

                if (panelType == null) {
                    ChartPanelType fallback = ChartPanelType.K_MINUTES_SMALL;
                }
                chartManager.loadKlineType5(buildKParameter(5));
            } else if (index == R.id.chart_btn_30min) {

                if (panelType == null) {
                    ChartPanelType fallback = ChartPanelType.K_MINUTES_SMALL;
                }
                chartManager.loadKlineType6(buildKParameter(6));
            } else if (index == R.id.chart_btn_60min) {

                if (panelType == null) {
                    ChartPanelType fallback = ChartPanelType.K_MINUTES_SMALL;
                }
                chartManager.loadKlineType3(buildKParameter(3));
            } else if (index == R.id.chart_btn_120min) {

                if (panelType == null) {
                    ChartPanelType fallback = ChartPanelType.K_MINUTES_SMALL;
                }
                chartManager.loadKlineType10(buildKParameter(7));
            } else if (index == R.id.chart_btn_day) {

                if (panelType == null) {
                    ChartPanelType fallback = ChartPanelType.K_DAY_SMALL;
                }
                chartManager.loadKlineType7(buildKParameter(10));
            } else if (index == R.id.chart_btn_week) {

                if (panelType == null) {
                    ChartPanelType fallback = ChartPanelType.K_WEEK_SMALL;
                }
                chartManager.loadKlineType8(buildKParameter(11));
            } else if (index == R.id.chart_btn_month) {

                if (panelType == null) {
                    ChartPanelType fallback = ChartPanelType.K_MONTH_SMALL;
                }
                chartManager.loadKlineType9(buildKParameter(20));
            }
        }
    }

    @Override
    public void refresh() {
        // Posts the switch back to the chart child so it runs on the handler after the current
        // call returns.
        getHandler().post(() -> showChartView());
    }

    private void showChartView() {
        quotationChart.setVisibility(View.VISIBLE);
        chartSwitcher.setDisplayedChild(0);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onMinimumHeightChanged(int height) {
        // Keeps the loading view as tall as the chart's minimum height, so the space does not jump
        // when they swap.
        ViewGroup.LayoutParams layoutParams = loadingView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = height;
            loadingView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onTimeDataReceived(List<Long> timeList) {
        // Week signals use the same flag rules as onKlineDataReceived, but need a trend main view.
        boolean dragonTigerFlag = isHqSignalEnabled() &&
            FunctionPermissionChecker.INSTANCE.isFunctionEnabled(getContext(), "hq_clxhzs") &&
            quotationChart.getMainChartView() instanceof TrendChartViewItem;

        chartViewModel.refreshWeekSignals(mStock, timeList, dragonTigerFlag);
    }

    private KParameter buildKParameter(int type) {
        // Every request is a first page of 300 items, with timeType 2 and the current date as both
        // begin and end. Skill lists are filtered against the K-line cache so only valid names are
        // sent.
        KParameter kParameter = new KParameter();
        kParameter.isFirst = true;
        kParameter.timeType = 2;

        //节点时间
        kParameter.beginTime = getCurrentTime();
        kParameter.endTime = getCurrentTime();

        kParameter.skill = subSkill;
        kParameter.weight = weight;
        kParameter.klineType = type;
        kParameter.count = 300;

        kParameter.subSkillList = klineIndexCache.filterValidSkills(
            getContext(), quotationChart.getSkillListOnly());

        kParameter.mainSkillList = klineIndexCache.filterValidSkills(
            getContext(), quotationChart.getMainSkillListOnly());
        return kParameter;
    }

    /**
     * 走势图参数
     */
    protected abstract TParameter getTrendParameter();

    private String getCurrentTime() {
        return ChartUtils.getCurrentDate();
    }

    protected boolean isLandscapeEnabled() {
        return landscapeEnabled;
    }

    /**
     * 创建蜡烛图显示管理器
     */
    protected abstract BaseChartHelper<CandleLineSet> createCandleHelper(Context context);

    /**
     * 创建分时图显示管理器
     */
    protected abstract BaseChartHelper<TrendData> createTrendHelper(Context context);

    /**
     * Carries no fields; it is passed as a Serializable broadcast extra.
     */
    public static class ChartState implements Serializable {

    }

    @Override
    protected final void initView(View rootView) {
        // The caches must exist before the chart receives them further down. The method is final,
        // so subclasses extend it through initChartView and bindExtraIndex.
        initIndexCache();
        //创建图表按钮类型对象表。
        SparseArray<ChartPanelType> chartTypes = createChartTypeMap();
        // A null map from a subclass becomes an empty SparseArray, so later get calls return null
        // and do not throw.
        chartTypeMap = chartTypes == null ? new SparseArray<>(0) : chartTypes;

        //创建子图类型对象表
        HashMap<String, ChartPanelType> subChartTypes = getSubChartTypeMap();
        // Null or empty subclass maps fall back to the defaults, so getSubChartType always has a
        // map to search.
        subChartTypeMap = subChartTypes == null || subChartTypes.isEmpty() ?
            getDefaultSubChartTypeMap() : subChartTypes;

        quotationChart = (SimpleQuotationChartView) rootView.findViewById(R.id.chart_quotation);

        // Without landscape support the index handler icon is hidden.
        if (!isLandscapeEnabled()) {
            quotationChart.indexChartHandler.showIcon = false;
        }

        //主图切换面板
        chartSwitcher = (ViewSwitcher) rootView.findViewById(R.id.chart_switcher);
        chartContainer = rootView.findViewById(R.id.chart_container);
        //周期选择按钮组
        bindIndexButtons(indexSelector = new ChartTabGroup(), rootView);
        indexBar = rootView.findViewById(R.id.chart_index_bar);
        UnderlineTextView titleView = (UnderlineTextView) rootView.findViewById(R.id.chart_index_title);
        indexTitleView = titleView;
        indexContainer = rootView.findViewById(R.id.chart_index_container);
        if (indexContainer != null) {
            indexContainer.setOnClickListener(v -> onIndexContainerClick(v));
        }

        //指标切换点击事件
        if (indexBar != null && titleView != null && indexContainer != null) {

            // The title opens the minute menu only when the bar, title and container all exist.
            titleView.setOnClickListener(v -> onIndexTitleClick(v));
        }
        int selectTextColor = ViewUtils.getColor(getContext(), R.attr.chart_tab_selected_text_color);
        int selectLineColor = ViewUtils.getColor(getContext(), R.attr.chart_tab_selected_line_color);
        //设置文本及下划线颜色
        if (indexTitleView != null) {
            indexTitleView.setNormalAndCheckedColors(indexTitleView.getNormalColor(), selectTextColor);
            indexTitleView.setUnderlineColor(selectLineColor);
        }
        //扩展部分
        expandContainer = (ViewGroup) rootView.findViewById(R.id.chart_expand_container);
        expandIcon = (ImageView) rootView.findViewById(R.id.chart_expand_icon);
        expandHandle = rootView.findViewById(R.id.chart_expand_handle);
        // The handle has no null check, so the layout must provide chart_expand_handle.
        expandHandle.setOnClickListener(v -> onExpandClick(v));
        //加载状态栏文字
        loadingView = (TextView) rootView.findViewById(R.id.chart_loading);
        toolbarView = rootView.findViewById(R.id.chart_toolbar);
        loadingView2 = rootView.findViewById(R.id.chart_loading2);
        //K线信息统计
        if (isStatisticsEnabled()) {

            // Stays null when statistics are disabled; every later use checks for that.
            statisticsView = (TextView) rootView.findViewById(R.id.chart_statistics);
        }

        //初始化指标缓存实例
        quotationChart.setKlineIndexCacheManager(klineIndexCache);

        //初始化指标缓存实例
        quotationChart.setTrendIndexCacheManger(trendIndexCache);
        //网格
        quotationChart.setLongitudeNum(5);

        //网格数量
        quotationChart.setMainLatitudeNum(3);

        //网格数量
        quotationChart.setSubLatitudeNum(2);

        //最小高度监听事件
        quotationChart.setOnChangeMinimumHeightListener(this);

        // Resolved after subChartTypeMap is set above, since the lookup reads it.
        ChartPanelType subType = getSubChartType(subSkill);

        quotationChart.setSubChartType(subType);
        quotationChart.setLandscapeState(getLandscapeState() == 1);
        quotationChart.setOnCrossLineMoveListener(new AbstractChartFragment.CrossLineListener());
        //滑动监听
        quotationChart.setOnCandleLineScrollListener(this);
        quotationChart.requestDisallowInterceptTouchEvent(false);
        //设置小数
        quotationChart.setDec(mStock.dec);
        // The side helper is built for the current stock and landscape state, seeded with the
        // previous close and asked for data at once.
        trendHelper = new ChartItemFactory()
            .createItem(getContext(), expandContainer, mStock, getLandscapeState());

        //设置昨收
        trendHelper.setYesterdayClose(mStock.lastClose);
        trendHelper.requestLatest();
        initChartView(rootView);

        //设置图表高度
        int chartHeight = ChartPrefs.INSTANCE.getChartHeight();
        // A stored height of 0 means none is stored, and the layout height is kept.
        if (chartHeight != 0) {

            chartContainer.getLayoutParams().height = ViewUtils.dpToPx(getContext(), chartHeight);
        }

        //用于存储和处理信号更新数据
        chartViewModel = new ViewModelProvider(this, new ViewModelFactory())
            .get(StockSignalViewModel.class);

        // Must run last, since it needs quotationChart and optional statisticsView.
        initListeners();
    }

    @Override
    protected void initData() {
        SymbolMark symbol = mStock;
        int market = symbol.marketId;
        String code = symbol.code;

        // The side panel is supported only for markets with trade detail or chip distribution.
        supportsIndex = MarketUtils.hasTradeDetail(market) || MarketUtils.hasChipDistribution(market);

        chartManager = new StockBigChartManager(
            getContext(), market, code, mStock.tradeTimeId);

        chartManager.setColorFlag(
            ChartUtils.getThemeColor(getContext(), R.attr.quote_up_color),
            ChartUtils.getThemeColor(getContext(), R.attr.quote_down_color));
        // The presenter is both the manager's data listener and the view model's monitor target;
        // this fragment also serves as skill processor and quote-range listener.
        chartDataSource = new QuotationChartPresenter(mStock, this);
        chartManager.setDataListener(chartDataSource);
        chartManager.setSkillProcess(this);
        chartManager.setQuoteRange(this);
        // Posted so the expand container has been laid out before its width is measured.
        getHandler().post(() -> hideExpandIfNeeded());

        //初始化图表类型
        int chartType = validateChartType(ChartCacheManager.getInstance().getTypeCache().getButtonId());
        // An unknown cached id becomes the day button, and both the instance and static selections
        // take it.
        selectedButtonId = chartType;
        currentType = chartType;

        // Relies on chartViewModel having been created in initView.
        chartViewModel.setSelectedIndex(chartType);

        updateIndexButton(selectedButtonId);

        //开启监听
        chartViewModel.startMonitor(new SimpleStock(market, code), chartDataSource);
        // Strategy results are bound only on success; the other lists go to pushSignalList, and
        // the dragon-tiger list also refreshes its markers.
        chartViewModel.getStrategySignalLiveData().observe(this,
            response -> onStrategySignalResult(response));
        chartViewModel.getStageSelectLiveData().observe(this,
            this::pushSignalList);
        chartViewModel.getAiStockSelectedLiveData().observe(this,
            this::pushSignalList);
        chartViewModel.getSmartInvestmentLiveData().observe(this,
            this::pushSignalList);
        chartViewModel.getMasterKlineDateLiveData().observe(this,
            this::pushSignalList);
        chartViewModel.getSelectedMasterLiveData().observe(this,
            this::pushSignalList);
        chartViewModel.getDragonTigerLiveData().observe(this,
            this::onTickSignalList);
        // Has-data events recalculate the K-line indexes through reloadKline.
        chartViewModel.getHasDataLiveData().observe(this, this::reloadKline);

        quotationChart.setReceivedDataListener(this);
        // The first chart request is posted; see loadFirstChart.
        getHandler().post(() -> loadFirstChart());
    }

    private void onTickSignalList(List<?> items) {
        pushSignalList(items);
        if (updateCrossSignal(null)) {
            quotationChart.getMainChartView().postInvalidate();
        }
    }

    private ChartPanelType getSubChartType(String name) {

        // Looks up the name first, then "OTHERS", then the landscape default. A fallback type
        // takes the requested name as its indicator name; an exact match is returned unchanged.
        ChartPanelType type = subChartTypeMap.get(name);
        if (type == null) {
            type = subChartTypeMap.get("OTHERS");
            if (type == null) {
                type = getDefaultSubChartType();
            }
            type.setIndicatorName(name);
        }
        return type;
    }

    /**
     * 切换副图指标
     */
    protected void changeSubChartType(String name) {
        if (quotationChart != null && chartManager != null) {
            // Each named indicator sets its own sub-chart type. KDJ, RSI, VOL and MACD use
            // dedicated refresh calls, while CR, KD, VR, ASI and PSY go through loadSubSkill.
            switch (name) {
                case "CR":
                    quotationChart.setSubChartType(getSubChartType(name));
                    chartManager.loadSubSkill("CR");
                    break;
                case "KD":
                    quotationChart.setSubChartType(getSubChartType(name));
                    chartManager.loadSubSkill("KD");
                    break;
                case "VR":
                    quotationChart.setSubChartType(getSubChartType(name));
                    chartManager.loadSubSkill("VR");
                    break;
                case "ASI":
                    quotationChart.setSubChartType(getSubChartType(name));
                    chartManager.loadSubSkill("ASI");
                    break;
                case "KDJ":
                    quotationChart.setSubChartType(getSubChartType(name));
                    chartManager.refreshKdj(true);
                    break;
                case "PSY":
                    quotationChart.setSubChartType(getSubChartType(name));
                    chartManager.loadSubSkill("PSY");
                    break;
                case "RSI":
                    quotationChart.setSubChartType(getSubChartType(name));
                    chartManager.refreshRsi(true);
                    break;
                case "VOL":
                    quotationChart.setSubChartType(getSubChartType(name));
                    chartManager.refreshVolume();
                    break;
                case "MACD":
                    quotationChart.setSubChartType(getSubChartType(name));
                    chartManager.refreshMacd(true);
                    break;
                // Any other name uses the "OTHERS" type, or the landscape default when it is
                // missing, named after the indicator, and a generic indicator refresh.
                default: {
                    ChartPanelType type = getSubChartType("OTHERS");
                    type.setIndicatorName(name);
                    quotationChart.setSubChartType(type);
                    chartManager.refreshSkillIndicator(name);
                    break;
                }
            }
        }
    }

    protected void initChartView(View rootView) {
    }

    private void onKlineClick(final KlineMessage message) {
        // Replays a K-line message as a synthetic ACTION_UP at the clicked candle's scrolled x and
        // the crosshair's current touch y, so the main view's touch listener handles it like a
        // tap.
        if (quotationChart.getMainChartView() != null &&
            quotationChart.getMainChartView() instanceof KlineChartViewItem) {

            KlineChartViewItem klineChartViewItem = (KlineChartViewItem) quotationChart.getMainChartView();
            CandleChartLayer layer = klineChartViewItem.getCandleLine();
            // K线图触点的坐标
            MotionEvent motionEvent = MotionEvent.obtain(
                2000L,
                1000L,
                MotionEvent.ACTION_UP,
                layer.getScrolledX(message.getClickedPosition()),
                klineChartViewItem.getCrossLine().getTouchPoint().y,
                0
            );
            quotationChart.getMainViewTouchListener().onTouch(klineChartViewItem, motionEvent);
        }
    }

    /**
     * 构造十字线所在K线的信息
     */
    private KlineMessage buildKlineMessage(int candlePos, int candleOffset, CrossLineLayer crossLine) {
        // Only valid while the main view is a K-line item; the cast below assumes it.
        ChartViewItem mainChartView = quotationChart.getMainChartView();
        if (mainChartView != null) {
            List<? extends CandleChartLayer.Candle> candles = ((KlineChartViewItem) mainChartView).getCandleLine()
                .getEntries();
            // Example: candlePos 5 and offset 2 give position 7. prevClose is candle 6's close,
            // lastDayPrevClose is candle 5's and nextDayPrevClose is candle 7's, the same candle
            // as today.
            int position = candlePos + candleOffset;
            int prevPosition = position - 1;
            int nextPosition = position + 1;
            float prevClose;
            // Outside 1 to the list size, the neighbour closes become NaN, and NaN then flows into
            // the change values.
            if (position >= 1 && position <= candles.size()) {
                prevClose = candles.get(prevPosition).getClose();
            } else {
                prevClose = Float.NaN;
            }
            float lastDayPrevClose = prevPosition >= 1 && prevPosition <= candles.size()
                ? candles.get(prevPosition - 1).getClose() : Float.NaN;
            float nextDayPrevClose = nextPosition >= 1 && nextPosition <= candles.size()
                ? candles.get(nextPosition - 1).getClose() : Float.NaN;
            CandleChartLayer.Candle candle = candles.get(position);
            double todayClose = candle.getClose();
            // Average price is turnover divided by volume, with both taken from the same candle.
            double averagePrice = candle.getAmount() / candle.getVolume();
            double prev = prevClose;
            double changePrice = todayClose - prev;
            KlineMessage message = new KlineMessage();
            message.setTradeDays(crossLine.getTimestamps());
            message.setClickedPosition(position);
            message.setPrevClose(prevClose);
            message.setLastDayPrevClose(lastDayPrevClose);
            message.setNextDayPrevClose(nextDayPrevClose);
            message.setTodayClosePrice(todayClose);
            message.setAveragePrice(averagePrice);
            message.setChangePrice(changePrice);
            // Example: close 10.5 and previous close 10 give a change of 0.5 and a rise of 0.05, a
            // fraction rather than a percent.
            message.setChangeRise(changePrice / prev);
            message.setOnClickPreOrNext(false);
            message.setUseNowPrice(false);
            return message;
        }
        return new KlineMessage();
    }

    /**
     * 展开扩展区域
     */
    private void onExpandClick(View v) {
        updateExpandWidth();
    }

    private void onStrategySignalResult(Result response) {
        // Only a successful result replaces the chart's signal data, and its payload is logged as
        // JSON.
        if (response.isSuccess()) {
            //绑定信号
            quotationChart.setBSTSignalData((List) response.data);
            AppLogger.Logger.e("getResultStrategySignal", JsonUtils.toJson(response.data));
        }
    }

    /**
     * 延时刷新图表，加载更多后不久则延时更长
     */
    private void scheduleRefresh() {
        // Example: a refresh requested 200 ms after onLoadMore waits 1000 ms; one requested 800 ms
        // after it waits 300 ms.
        long delay = System.currentTimeMillis() - lastShownTime < 500L ? 1000L : 300L;
        getHandler().postDelayed(() -> refreshChart(), delay);
    }

    /**
     * 刷新图表
     */
    private void refreshChart() {
        // The refresh only re-fixes the candle line; no data is requested.
        quotationChart.setCandleLineFixed();
    }

    @Override
    public void showMessage(int others, String s, Object data) {
        // Every message clears the K-line cache and schedules a refresh. A toast follows only for
        // KlineDataSet payloads, and only when the throttle allows it.
        quotationChart.clearKlineCache();
        scheduleRefresh();
        if (data instanceof KlineDataSet && refreshThrottle.tryAcquire()) {
            String errorMsg = ViewUtils.getErrorMessage(getContext(), others);
            String kType;
            if (ThemeUtil.isTraditionalChineseLocale(getContext())) {
                kType = "K線：";
            } else {
                kType = "K线：";
            }
            // For server errors, a non-empty server message takes the place of the mapped text;
            // the prefix follows the locale's script.
            if (others == ErrorCodeMapper.CODE_SERVER) {
                if (!TextUtils.isEmpty(s)) {

                    showToast(kType + s);
                } else {

                    showToast(kType + errorMsg);
                }
            } else {

                showToast(kType + errorMsg);
            }
        }
    }

    private void loadFirstChart() {
        // Acts only while firstVisible is still true when this posted task runs. Later
        // visibilities reselect the chart through reselectChartOnShow instead.
        if (firstVisible) {
            if (chartManager != null) {

                // Activates the manager before the first selection, so its requests are live.
                chartManager.setActive(true);
            }

            // 加载龙虎榜.
            StockSignalViewModel viewModel = chartViewModel;
            SymbolMark s = mStock;
            viewModel.loadDragonTigerStocks(s.marketId, s.code);
            selectChartType(selectedButtonId);
            AppLogger.Logger.e("StockChartFragment", "initData() this=" + this);
        }
    }

    @Override
    protected void onInvisible(boolean visible) {
        super.onInvisible(visible);
        // Pushes pause while hidden; onVisible and loadFirstChart switch them back on.
        chartManager.setActive(false);
    }

    @Override
    protected void onVisible(boolean visibleExcludeHidden) {
        // Reactivation happens on every visibility, the first included.
        super.onVisible(visibleExcludeHidden);
        if (chartManager != null) {

            chartManager.setActive(true);
        }
        // The first visibility only clears the flag; initial selection happens in loadFirstChart.
        if (!firstVisible) {
            getHandler().post(() -> reselectChartOnShow());
        } else {
            firstVisible = false;
        }
    }

    /**
     * Reloads dragon-tiger data and reselects the cached period, so the chart is refreshed when
     * shown again.
     */
    private void reselectChartOnShow() {
        // 加载龙虎榜.
        if (chartViewModel != null) {

            SymbolMark s = mStock;
            chartViewModel.loadDragonTigerStocks(s.marketId, s.code);
        }
        selectChartType(getChartType());
        AppLogger.Logger.e("StockChartFragment", "onFragmentShown() ");
    }

    @Override
    public void onResume() {
        // When hasResumed is set, the dragon-tiger marker is re-synced with the LHB switch, which
        // may have changed while away. Without a render, only the scroll listener is re-attached.
        if (hasResumed) {
            DragonTigerStockSignalRender dragonTigerStockSignalRender = quotationChart.getSignalHelper().findRender(DragonTigerStockSignalRender.class);
            if (dragonTigerStockSignalRender == null) {
                super.onResume();
                quotationChart.setOnCandleLineScrollListener(this);
                return;
            }
            // Markers are only updated for the day chart, and a redraw happens only when the state
            // actually changed.
            boolean showDragonTige = currentType == R.id.chart_btn_day;
            boolean showing = dragonTigerStockSignalRender.getShowMarker();
            NotifySwitch lhb = NotifySwitch.LHB;
            boolean lhbNotify = showDragonTige && lhb.isEnable(getContext(), lhb.defaultValue());
            if (showDragonTige && showing != lhbNotify) {
                dragonTigerStockSignalRender.setShowMarker(lhbNotify);
                quotationChart.getMainChartView().postInvalidate();
            }
        }
        super.onResume();
        quotationChart.setOnCandleLineScrollListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The manager is deactivated on stop as well as on invisibility.
        chartManager.setActive(false);
        AppLogger.Logger.logInfo("ChartFragment", "chartFragment onStop");
    }

    protected void onTimeLineTap(int crossPositionInScreen, int offsetX) {
        // Marks a crosshair touch as active for this thread; onHide clears it.
        ChartThreadLocals.touchActive.set(Boolean.TRUE);
        int buttonId = currentType;

        // Trend periods store the raw screen position; K-line periods add the scroll offset, so
        // the stored index points into the candle data.
        if (buttonId == R.id.chart_btn_time || buttonId == R.id.chart_btn_five_day) {
            currentPosition = crossPositionInScreen;
            updateTrendText(ensureTrendChart(), crossPositionInScreen);
        } else if (buttonId == R.id.chart_btn_day ||
            buttonId == R.id.chart_btn_week ||
            buttonId == R.id.chart_btn_month ||
            buttonId == R.id.chart_btn_1min ||
            buttonId == R.id.chart_btn_3min ||
            buttonId == R.id.chart_btn_5min ||
            buttonId == R.id.chart_btn_15min ||
            buttonId == R.id.chart_btn_30min ||
            buttonId == R.id.chart_btn_60min ||
            buttonId == R.id.chart_btn_120min) {

            BaseChartHelper<CandleLineSet> candleChartHelper = ensureCandleChart();
            if (candleChartHelper != null) {

                BaseStock s = mStock;
                candleChartHelper.setDecimal(s.marketId, s.dec);
                // Example: crosshair at screen index 12 with offset 40 stores and shows candle 52.
                currentPosition = crossPositionInScreen + offsetX;
                updateKlineText(candleChartHelper, currentPosition, buttonId);
            }
        }
    }

    private BaseChartHelper<TrendData> ensureTrendChart() {
        // Created on first use, with the stock's decimals and previous close; a subclass returning
        // null skips every popup step.
        if (trendChartHelper == null) {
            trendChartHelper = createTrendHelper(getContext());
            //绑定小数位
            if (trendChartHelper != null) {
                BaseStock s = mStock;
                trendChartHelper.setDecimal(s.marketId, s.dec);
                //更新昨收
                trendChartHelper.setPrevClose(mStock.lastClose);
            }
        }

        //分时
        if (trendChartHelper != null) {

            chartView = trendChartHelper.getView();
            if (indexPopup == null) {
                indexPopup = ViewUtils.createPopupWindow(getActivity(), chartView, false, false, this);
            }

            // Example: with the container top at y 400 and a view 120 px tall, the popup is placed
            // at y 280, just above the container.
            int height = chartView.getHeight();

            chartContainer.getLocationOnScreen(locationOnScreen);
            if (height == 0) {

                // An unmeasured view is measured with unspecified specs first, so its natural
                // height can give the offset.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                chartView.measure(widthSpec, heightSpec);

                //未进行测量
                indexPopup.showAtLocation(chartContainer, Gravity.NO_GRAVITY, 0,
                    locationOnScreen[1] - chartView.getMeasuredHeight());
            } else {
                indexPopup.showAtLocation(chartContainer, Gravity.NO_GRAVITY, 0,
                    locationOnScreen[1] - chartView.getHeight());
            }

            //不为空时隐藏
            if (candleChartHelper != null) {

                // Only one helper view is visible at a time in the shared popup.
                candleChartHelper.getView().setVisibility(View.GONE);
            }
            trendChartHelper.getView().setVisibility(View.VISIBLE);
        }

        return trendChartHelper;
    }

    /**
     * K-line twin of ensureTrendChart: lazy creation, popup placement above the container, and the
     * trend view hidden.
     */
    private BaseChartHelper<CandleLineSet> ensureCandleChart() {
        if (candleChartHelper == null) {
            candleChartHelper = createCandleHelper(getContext());
            //绑定小数位
            if (candleChartHelper != null) {
                BaseStock s = mStock;
                candleChartHelper.setDecimal(s.marketId, s.dec);
                //更新昨收
                candleChartHelper.setPrevClose(mStock.lastClose);
            }
        }

        //K线
        if (candleChartHelper != null) {

            chartView = candleChartHelper.getView();
            if (indexPopup == null) {
                indexPopup = ViewUtils.createPopupWindow(getActivity(), chartView, false, false, this);
            }

            //不为空时隐藏
            if (trendChartHelper != null) {

                trendChartHelper.getView().setVisibility(View.GONE);
            }

            int height = chartView.getHeight();

            //位置
            chartContainer.getLocationOnScreen(locationOnScreen);
            if (height == 0) {

                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                chartView.measure(widthSpec, heightSpec);

                //未进行测量
                indexPopup.showAtLocation(chartContainer, Gravity.NO_GRAVITY, 0,
                    locationOnScreen[1] - chartView.getMeasuredHeight());
            } else {
                indexPopup.showAtLocation(chartContainer, Gravity.NO_GRAVITY, 0,
                    locationOnScreen[1] - chartView.getHeight());
            }

            candleChartHelper.getView().setVisibility(View.VISIBLE);
        }

        return candleChartHelper;
    }

    /**
     * Hides both helper views but keeps the chart container visible; onHide calls this before
     * dismissing the popup.
     */
    protected void hideCandleAndTrend() {
        if (trendChartHelper != null) {
            trendChartHelper.getView().setVisibility(View.GONE);
        }

        if (candleChartHelper != null) {
            candleChartHelper.getView().setVisibility(View.GONE);
        }
        chartContainer.setVisibility(View.VISIBLE);
    }

    public void setStatisticsListener(ResultCallback<IntervalStatisticsResult> statisticsListener) {
        this.statisticsListener = statisticsListener;
    }

    public PopupWindow getIndexPopup() {
        return indexPopup;
    }

    /**
     * Nulling the reference makes the next crosshair move create a fresh popup.
     */
    protected void dismissIndexPopup() {
        if (indexPopup != null) {
            indexPopup.dismiss();
            indexPopup = null;
        }
    }

    public void setChartListener(ChartDialog stickChartDialog) {
        this.chartListener = stickChartDialog;
    }

    @Override
    public SimpleQuotationChartView getChartView() {
        return quotationChart;
    }

    /**
     * Returns whether the main chart still shows skills, or whether the toggle was accepted. The
     * first branch handles a selected, non-full toggle: it removes the skill if it is listed,
     * otherwise adds it.
     */
    boolean toggleMainSkill(String skill, boolean isSelected, boolean isFull) {
        boolean isMainSkillOnly = isMainSkillOnly();

        if (isSelected && !isFull) {
            List<String> mainSkillList = quotationChart.getMainSkillListOnly();
            // When the main-only list is empty and this fragment does not restrict to main-only
            // skills, nothing changes, and the result reflects the full main list.
            if (mainSkillList.isEmpty() && !isMainSkillOnly) {

                mainSkillList = quotationChart.getMainSkillList();
            } else {

                if (mainSkillList.contains(skill)) {
                    //取消显示
                    quotationChart.updateIndexVisibility(skill, false);
                    if (chartManager != null) {

                        chartManager.removeMainSkill(skill);
                    }
                    mainSkillList.remove(skill);
                    return true;
                }
                //显示
                quotationChart.addMainSkill(skill, false);
                mainSkillList.add(skill);
            }
            return !mainSkillList.isEmpty();
        }

        List<String> mainSkillList;
        if (isMainSkillOnly) {

            mainSkillList = quotationChart.getMainSkillListOnly();
        } else {

            mainSkillList = quotationChart.getMainSkillList();
        }

        int checkedCount = mainSkillList.size();
        boolean contains = mainSkillList.contains(skill);
        //最多只能同时显示3种主图指标
        if (checkedCount == 3 && !contains) {
            if (!isSelected) {
                ToastUtils.showToast(getContext(), R.string.chart_main_index_max);
            }
            return false;
        }

        // An existing skill has its visibility set to isFull and is removed from the manager; a
        // new one is added to the chart.
        if (contains) {

            quotationChart.updateIndexVisibility(skill, isFull);
            chartManager.removeMainSkill(skill);
        } else {

            quotationChart.addMainSkill(skill, isFull);
        }

        return true;
    }

    /**
     * 未知的图表类型按日K处理
     */
    private int validateChartType(int buttonId) {
        // Any id outside the twelve known period buttons becomes the day button.
        if (buttonId != R.id.chart_btn_day && buttonId != R.id.chart_btn_week && buttonId != R.id.chart_btn_month && buttonId != R.id.chart_btn_time
            && buttonId != R.id.chart_btn_five_day && buttonId != R.id.chart_btn_1min && buttonId != R.id.chart_btn_3min && buttonId != R.id.chart_btn_5min
            && buttonId != R.id.chart_btn_15min && buttonId != R.id.chart_btn_30min && buttonId != R.id.chart_btn_60min && buttonId != R.id.chart_btn_120min) {
            return R.id.chart_btn_day;
        }
        return buttonId;
    }

    /**
     * Nested callback type; no code shown here implements or calls it.
     */
    public interface LandscapeCallback {

        void onLandscapeInvoked(int index, String catalog, String normalMainIndexList,
                                int klineBSPoint, long etfListResponseNum, boolean isShow);

    }

    /**
     * Bridges crosshair events from the chart: moves update the K-line detail and the popups, and
     * hiding clears touch state, helper views and the popup.
     */
    private class CrossLineListener implements CrossLineLayer.CrossLineListener {

        @Override
        public void onIndexChanged(int crossPositionInScreen, int offsetX) {
            //更新十字线
            if (quotationChart.getMainChartView().getCrossLine().isVisible()) {

                updateCrossLine(crossPositionInScreen, offsetX);
            }
            onTimeLineTap(crossPositionInScreen, offsetX);
        }

        @Override
        public void onHide() {
            // Clears the touch flag set in onTimeLineTap before hiding the helper views and
            // dropping the popup.
            ChartThreadLocals.touchActive.set(Boolean.FALSE);
            hideCandleAndTrend();
            dismissIndexPopup();
        }
    }

}
