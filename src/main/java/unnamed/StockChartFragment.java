/*
 * Manages which technical indexes the stock chart shows on its K-line and trend views, reacting to
 * user picks, broadcast actions, cycle changes and weight (period) changes. initChartView builds
 * the IndexSkillPanel, the optional index tab presenter and the index icon list, and registers a
 * receiver for four chart actions that is released in onDestroyView. Picks arriving through
 * setLabel, onResult or onReceive go to setupIndexByName, loadMainIndex/loadSubIndex, removal or
 * applyWeight, and several of these end in selectChartType, which pushes the helper's selected
 * skills into quotationChart. The fields indexName and weight hold the current period label and
 * mode, mainIndexType is recorded when landscape is requested and compared in onResume, and
 * mPendingUpdate is set by a refresh broadcast and consumed on the next resume. On refresh and on
 * show, checkCycleChanged compares the cached cycle button with selectedButtonId and, when they
 * differ, defers the reselection through post2.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivio.app.base.recycler.FooterListAdapter;
import com.cyvivio.app.base.recycler.GridSpacingDecoration;
import com.cyvivio.app.main.index.activity.IndexSettingActivity;
import com.cyvivio.app.main.market.chart.entity.CandleLineSet;
import com.cyvivio.app.main.market.chart.entity.TParameter;
import com.cyvivio.app.main.market.chart.helper.BaseChartHelper;
import com.cyvivio.app.main.market.chart.helper.IndexInChartHandler;
import com.cyvivio.app.main.market.chart.helper.IndexSkillPanel;
import com.cyvivio.app.main.market.chart.helper.PortraitCrossLineKlineHelper;
import com.cyvivio.app.main.market.chart.helper.PortraitCrossLineTrendHelper;
import com.cyvivio.app.main.market.chart.widget.widget.ChartPanelType;
import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.cyvivio.app.main.market.quotation.entity.BSTitle;
import com.cyvivio.app.main.market.quotation.entity.TrendData;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import net.valvarex.quote.chart.entity.IndexCacheData;
import net.valvarex.quote.chart.view.ChartViewItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Besides the chart base class it serves four callbacks: onModeSelected for toolbar modes,
 * onReceive for the registered actions, onResult for index picks, and invoke for skill list
 * changes.
 */
public class StockChartFragment extends AbstractChartFragment implements
        IndexInChartHandler.ModeListener,
        ReceiverRegistration.Listener,
        ResultCallback2<IndexCacheData>,
        Function2<List<String>, List<String>, Unit> {

    protected ViewGroup chartContainer2;
    protected IndexSkillPanel chartHelper;
    protected IndexTabPresenter indexPanel;
    /**
     * -800 means landscape has not been requested yet; onResume only resyncs the cycle once
     * notifyLandscape has replaced it with a real chart type.
     */
    protected int mainIndexType = -800;
    private View topView;
    private ReceiverRegistration receiverRegistration;
    /**
     * Starts from a resource string, then initChartView replaces it with the period label of the
     * chart's system mode; setLabel and applyWeight also change it, and getLabel returns it.
     */
    private String indexName = ResUtils.getString(R.string.chart_weight_default);

    private RecyclerView indexRecycler;
    private View emptyView;
    /**
     * Stays null when setupRecycler hides the index list for an unsupported market, and
     * updateIndexList then does nothing.
     */
    private FooterListAdapter<Object> indexAdapter;

    protected CandleListener candleListener = null;

    /**
     * Set by a "chart.view.refresh" broadcast from another chart state; onResume clears it, either
     * while doing a full cycle resync or after a refresh and a reselection of the chart type.
     */
    private boolean mPendingUpdate = false;

    public interface CandleListener {
        void onCandleSelected(@NotNull CandleLineSet candle, boolean reset);
    }

    /**
     * Both callers pass the same string as label and option, so the lookup matches the entry whose
     * name equals that text. Week/month options change the weight; any other match loads a main or
     * sub index, and the sub-chart size check plus the trend fallback run after the scan.
     */
    protected void setupIndexByName(String indexName, Object valueObj) {
        if (valueObj == null) {
            return;
        }

        String optionName = valueObj.toString();
        // Read before any change so the difference at the end shows whether a sub index was added.
        int oldSize = quotationChart.getSkillListOnly().size();
        boolean hasIndexType = hasIndexType();

        // An empty option skips the lookup but still reaches the size check and the fallback
        // below.
        if (!TextUtils.isEmpty(optionName)) {
            String weekly = ChartIndicatorUtils.getStringFromContext(getContext(), R.string.stock_cycle_week_text);
            String monthly = ChartIndicatorUtils.getStringFromContext(getContext(), R.string.stock_cycle_month_text);

            // Week/month cycles change the weight instead of loading an index
            if (optionName.equals(weekly) || optionName.equals(monthly)) {
                // The parameter indexName, not the field, is resolved to a mode; the early return
                // skips the size check and the trend fallback.
                int newWeight = ChartIndicatorUtils.resolveMode(getActivity(), indexName);
                applyWeight(indexName, newWeight);
                return;
            }

            List<IndexCacheData> list = klineIndexCache.readAllSkillList(getContext());
            // The inverse of isMainSkillOnly, passed on as the isWriteSp / saveIndexType argument
            // of the load methods.
            boolean singleIcon = isPortraitMode();
            // The first entry whose non-empty name equals the option wins and the break ends the
            // scan; when nothing matches no index is loaded.
            for (IndexCacheData data : list) {
                boolean isIndex = false;
                if (!TextUtils.isEmpty(data.name) && data.name.equals(optionName)) {
                    isIndex = true;
                }

                if (isIndex) {
                    if (data.isMainSkill) {
                        boolean ok;
                        // loadMainIndex also needs loaded K-lines to report success, while
                        // toggleMainSkill reports only the toggle, so the activity start can
                        // differ between chart types.
                        if (hasIndexType) {
                            ok = loadMainIndex(indexName, data.id, false, singleIcon);
                        } else {
                            ok = toggleMainSkill(data.id, false, singleIcon);
                        }
                        if (ok) {
                            startIndexActivity(indexName, data, "chart.view.change_skill");
                        }
                        if (ErrorCodeMapper.enabled) {
                            PrintUtils.debugLog.e("IndexCacheUtils", "1>>setupIndexName2Field() "
                                    + data.id + ", "+ data.name + ", " + ok);
                        }
                    } else {
                        boolean ok;
                        // Only the loadKData argument differs: K-line data is refreshed and the
                        // sub chart type switched only when the chart type takes indexes.
                        if (hasIndexType) {
                            ok = loadSubIndex(indexName, data.id, true, singleIcon);
                        } else {
                            ok = loadSubIndex(indexName, data.id, false, singleIcon);
                        }
                        if (ErrorCodeMapper.enabled) {
                            PrintUtils.debugLog.e("IndexCacheUtils", "2>>setupIndexName2Field() "
                                    + data.id + ", "+ data.name + ", " + ok);
                        }
                        if (ok) {
                            startIndexActivity(indexName, data, "chart.view.change_skill");
                        }
                    }
                    break;
                }
            }
        }

        // A difference, not a size: with 2 sub skills before and 3 after, it is 1 and chart touch
        // is re-enabled for the selected cycle.
        int newSize = quotationChart.getSkillListOnly().size() - oldSize;
        if (newSize > 0) {
            enableChartTouch(selectedButtonId);
        }

        // hasIndexType was read before any loading, so on secondary or time-share charts this
        // switch also runs after a successful match.
        if (!hasIndexType) {
            // fall back to the trend chart
            indexSelector.selectIndex(2);
            selectChartType(R.id.stock_chart_layout_group_trend);
        }
    }

    /**
     * Shows the given index icons, or the empty view when there are none.
     */
    public void updateIndexList(List<Object> indexList) {
        // Only acts when setupRecycler built the list, so it is a no-op for unsupported markets.
        if (indexAdapter != null) {
            boolean isEmptyList = indexList == null || indexList.isEmpty();

            emptyView.setVisibility(isEmptyList ? View.VISIBLE : View.GONE);
            indexRecycler.setVisibility(isEmptyList ? View.GONE : View.VISIBLE);

            // An empty list leaves the adapter's previous items in place while the recycler is
            // hidden.
            if (!isEmptyList) {
                indexAdapter.replaceItems(indexList);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when initChartView never ran, so the unregister is guarded.
        if (receiverRegistration != null) {
            receiverRegistration.unregister();
        }
    }

    @Override
    public String getLabel() {
        return indexName;
    }

    @Override
    public void onModeSelected(int mode) {
        // Codes 0 and 1 zoom, 2 and 4 scroll the K-line left and right, 3 and 5 ask the activity
        // for landscape with oldState false and true; any other code is ignored.
        switch (mode) {
            case 0:
                quotationChart.zoomOut();
                break;
            case 1:
                quotationChart.zoomIn();
                break;
            case 2:
                quotationChart.scrollKlineLeft();
                break;
            case 3:
                notifyLandscape(false);
                break;
            case 4:
                quotationChart.scrollKlineRight();
                break;
            case 5:
                notifyLandscape(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void updateCrossLine(int kMode, int count) {
        // Reports the candle at kMode + count, e.g. 10 + (-3) reports candle 7; a negative sum is
        // dropped in notifyCandleSet.
        super.updateCrossLine(kMode, count);
        notifyCandleSet(kMode + count, false);
    }

    @Override
    public void setLabel(String title) {
        // Equal titles, including both null, do nothing, so the index lookup runs only when the
        // label really changes.
        if (!TextUtils.equals(this.indexName, title)) {
            indexName = title;
            setupIndexByName(title, title);
        }
    }

    /**
     * Runs when onFragmentShownChanged receives true, before the cycle check there.
     */
    protected void onFragmentShown() {
        if (chartHelper != null) {
            chartHelper.refresh();
        }

        if (indexPanel != null) {
            indexPanel.refresh();
        }

        // Indexes are reloaded on a later show while the fragment is not hidden; the first show keeps
        // the sub charts that loadFirstChart's K-line fills (firstVisible is cleared after this, in onVisible).
        if (quotationChart != null && !isHidden() && !firstVisible) {
            if (ErrorCodeMapper.enabled) {
                PrintUtils.debugLog.d(getClass().getSimpleName(),
                        "onFragmentShown() mSqc.removeCacheSkills()");
            }
            quotationChart.reloadAllIndexes();
        }
    }

    public void disableIcon() {
        // showIcon is cleared only when the handler already has an icon view.
        IndexInChartHandler handler = quotationChart.indexChartHandler;
        if (handler.iconView != null) {
            handler.showIcon = false;
        }
    }

    @Override
    protected BaseChartHelper<CandleLineSet> createCandleHelper(Context cc) {
        return new PortraitCrossLineKlineHelper(cc);
    }

    @Override
    protected BaseChartHelper<TrendData> createTrendHelper(Context cc) {
        return new PortraitCrossLineTrendHelper(cc);
    }

    @Override
    public void onResume() {
        // A landscape state of 1 refreshes the helpers, and the trend indexes when their display
        // flag is true, before super.onResume runs.
        boolean isLandscape = getLandscapeState() == 1;
        if (isLandscape) {
            if (chartHelper != null) {
                chartHelper.refresh();
            }

            if (quotationChart != null && trendIndexCache != null) {
                // Boolean.TRUE.equals treats a null flag as false.
                Boolean oldValue = trendIndexCache.getDisplayFlag();
                if (Boolean.TRUE.equals(oldValue)) {
                    quotationChart.reloadTrendIndexes();
                }
            }

            if (indexPanel != null) {
                indexPanel.refresh();
            }
        }
        super.onResume();

        // the cycle type was changed elsewhere while this fragment was paused
        if (AbstractChartFragment.currentType != mainIndexType
                && mainIndexType != -800) {
            // A full resync for the new cycle; it clears mPendingUpdate as well, so a pending
            // refresh is not applied a second time. E.g. with mainIndexType 3 recorded and
            // currentType now 5, this branch runs.
            selectChartType(AbstractChartFragment.currentType);
            indexSelector.selectById(AbstractChartFragment.currentType);
            updateIndexButton(AbstractChartFragment.currentType);

            mPendingUpdate = false;
            if (ErrorCodeMapper.enabled) {
                PrintUtils.debugLog.i("StockChartFragment", "onResume()---");
            }
        } else if (mPendingUpdate) {
            mPendingUpdate = false;

            // In landscape the helper was already refreshed at the top of this method.
            if (!isLandscape) {
                chartHelper.refresh();
            }
            selectChartType(AbstractChartFragment.currentType);
        }
    }

    @Override
    public Unit invoke(List<String> mainSkills, List<String> subSkills) {
        onSkillsChanged(mainSkills, subSkills);
        return null;
    }

    @Override
    public void onMinimumHeightChanged(int minimumHeight) {
        // The top, toolbar and loading views get the same minimum height as the base layout.
        super.onMinimumHeightChanged(minimumHeight);
        topView.setMinimumHeight(minimumHeight);
        toolbarView.setMinimumHeight(minimumHeight);
        loadingView2.setMinimumHeight(minimumHeight);
    }

    @Override
    public void logEvent(int cycleType, String title, Object...args) {
        super.logEvent(cycleType, title, args);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The K-line cross line is turned on before the base class handles the visibility change.
        if (quotationChart != null) {
            quotationChart.setKlineCrossLineVisible(true);
        }
        super.onVisibilityChanged(visible);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_stock_chart_fragment;
    }

    @Override
    protected TParameter getTrendParameter() {
        // A fresh TParameter; when indexPanel is null its lists are left as the constructor sets
        // them.
        TParameter retData = new TParameter();

        if (indexPanel != null) {
            List<String> mainSkillList = indexPanel.getPrimaryIds();
            List<String> subSkillList = indexPanel.getSecondaryIds();

            // Empty primary ids fall back to the saved ids and empty secondary ids to the
            // defaults, added into the lists returned by indexPanel.
            if (mainSkillList.isEmpty()) {
                mainSkillList.addAll(indexPanel.getSavedIds());
            }
            if (subSkillList.isEmpty()) {
                subSkillList.addAll(indexPanel.getDefaultIds());
            }

            retData.setMainSkillList(mainSkillList);
            retData.setSubSkillList(subSkillList);
        }
        return retData;
    }

    /**
     * Returns null here; notifyLandscape then passes a null main index id.
     */
    @Override
    @Nullable
    public List<String> getMainSkills() {
        return null;
    }

    @Nullable
    @Override
    public List<String> getSubSkills() {
        return null;
    }

    @Override
    protected void selectChartType(int checkedId) {
        // The helper's cycle type is set first so that getSelectedMainSkills and
        // getSelectedSubSkills reflect the new cycle before quotationChart is reset and the base
        // class switches the chart.
        chartHelper.setCycleType(checkedId);
        quotationChart.resetIndexes(chartHelper.getSelectedMainSkills(),
                chartHelper.getSelectedSubSkills());

        super.selectChartType(checkedId);
    }

    /**
     * Returns true only when the toggle succeeds and K-lines are loaded; a successful toggle
     * without K-lines still returns false.
     */
    protected boolean loadMainIndex(String indexName, String indexId, boolean fromLandscape,
                                    boolean isWriteSp) {
        if (ErrorCodeMapper.enabled) {
            PrintUtils.debugLog.i("StockChartFragment", "\u52a0\u8f7d\u4e3b\u56fe\u6307\u6807\uff1a" + indexName
                    + ", " + indexId + ", fromLandscape=" + fromLandscape + ", isWriteSp=" + isWriteSp);
        }

        if (toggleMainSkill(indexId, fromLandscape, isWriteSp)) {
            if (chartManager != null && chartManager.hasKlines()) {
                updateSkillData(chartManager.getKlines());

                List<String> mainSkillList;
                // The list read back depends on the main-skill-only mode and is used both for
                // chartManager and for the cross-line signal.
                if (isMainSkillOnly()) {
                    mainSkillList = quotationChart.getMainSkillListOnly();
                } else {
                    mainSkillList = quotationChart.getMainSkillList();
                }
                // The last argument is true when indexId is absent from the list read after the
                // toggle.
                chartManager.updateMainSkills(indexId, mainSkillList, !mainSkillList.contains(indexId));
                updateCrossSignal(mainSkillList);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void dismissIndexPopup() {
        super.dismissIndexPopup();
        if (chartManager != null) {
            notifyCandleSet(chartManager.getLastIndex(), true);
        }
    }

    /**
     * Toggles a sub index: an index already shown is removed, an absent one is added. Returns true
     * on either change and false when the add fails or the shown index cannot be removed because
     * the skill list is empty.
     */
    protected boolean loadSubIndex(String indexName, String indexId, boolean loadKData, boolean saveIndexType) {
        if (ErrorCodeMapper.enabled) {
            PrintUtils.debugLog.i("StockChartFragment",
                    "\u52a0\u8f7d\u526f\u56fe\u6307\u6807\uff1a" + indexName + ", isKline=" + loadKData
                    + ", saveIndexType=" + saveIndexType);
        }

        boolean hasSubIndex = quotationChart.hasSubIndex(indexId);
        if (hasSubIndex) {
            List<String> skillList = quotationChart.getSkillListOnly();
            if (!skillList.isEmpty()) {
                // Removal only happens when the skill list is non-empty, otherwise control falls
                // through to return false.
                quotationChart.removeIndexCache(indexId, saveIndexType);
                return true;
            }
        } else {
            boolean result = quotationChart.addSubIndex(indexId, saveIndexType);
            if (result) {
                // The last sub index added is remembered and later handed to the landscape
                // callback.
                subSkill = indexId;

                if (loadKData) {
                    if (chartManager != null) {
                        updateSkillData(chartManager.getKlines());
                    }
                    changeSubChartType(indexId);
                }
                return true;
            } else if (quotationChart.getSubSkillCount() == 5) {
                ToastUtils.show(getContext(), R.string.stock_toast_index_max_count);
            }
        }
        return false;
    }

    protected boolean isPortraitMode() {
        return !isMainSkillOnly();
    }

    /**
     * False for the secondary and time-share chart types, true for any other.
     */
    private boolean hasIndexType() {
        int checkedId = getChartType();
        return checkedId != R.id.stock_chart_layout_group_secondary
                && checkedId != R.id.stock_chart_layout_group_time_share;
    }

    @Override
    public void onResult(IndexCacheData data, int from, String string) {
        // A null result or source 1000 is ignored; source 1 toggles a trend index and any other
        // source loads the index by name.
        if (data == null || from == 1000) {
            return;
        }

        if (from == 1) {
            toggleIndex(data);
        } else {
            String indexName = data.name;
            setupIndexByName(indexName, indexName);
        }
    }

    /**
     * Every ImageView row gets the same themed index icon whatever its item or position.
     */
    private Unit bindIconItem(View itemView, Object o, Integer position) {
        if (itemView instanceof ImageView) {
            ((ImageView) itemView).setImageResource(
                    ViewUtils.getThemeResource(getContext(), R.attr.stock_chart_view_ic_index));
        }
        return null;
    }

    private void setupRecycler(View rootView) {
        View globalLayout = rootView.findViewById(R.id.stock_chart_ll_index_global);

        // For markets without index support the global layout is hidden and the recycler, empty
        // view and adapter stay null.
        if (MarketUtils.isIndexSupported(mStock.marketId)) {
            globalLayout.setVisibility(View.VISIBLE);

            indexRecycler = rootView.findViewById(R.id.stock_chart_rv_index);
            emptyView = rootView.findViewById(R.id.empty_view);

            indexAdapter = new FooterListAdapter<>(
                    getContext(), R.layout.item_index_icon, new ArrayList<Object>(),
                    (itemView, item, position) -> bindIconItem(itemView, item, position)
            );
            indexRecycler.setAdapter(indexAdapter);

            // 5 dp is converted to pixels and passed as the decoration's first spacing value.
            int verticalSpacing = ViewUtils.dpToPx(getContext(), 5f);
            GridSpacingDecoration ds = new GridSpacingDecoration(verticalSpacing, 0, 0, 0);
            indexRecycler.addItemDecoration(ds);
        } else {
            globalLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initChartView(View rootView) {
        super.initChartView(rootView);
        chartContainer2 = rootView.findViewById(R.id.stock_chart_container_2);

        // The weight and label are seeded from the chart's system mode, so getLabel matches the
        // chart before any user change.
        weight = quotationChart.getSystemMode();
        indexName = quotationChart.getPeriodLabel(weight);

        topView = rootView.findViewById(R.id.stock_chart_layout_top);

        // setupChartHelper loads the helper and resets the chart indexes from its selections.
        setupHelpers(chartContainer2, rootView.findViewById(R.id.stock_chart_selector_index));

        quotationChart.hideIndexCover();
        quotationChart.setOnItemCheckListener(this);

        // The main and sub views get the same no-op click listener.
        View.OnClickListener listener = v -> {};
        quotationChart.setMainViewOnClickListener(listener);
        quotationChart.setSubViewOnClickListener(listener);

        quotationChart.setKlineLongitudeDateOnClickListener(v -> {
            hideCrossLine(v);
        });

        getView().post(() -> {});

        // The four actions handled in onReceive; the registration is released in onDestroyView.
        String[] actions = new String[] {
                "chart.view.change_weight",
                "chart.view.change_skill",
                "chart.view.remove_skill",
                "chart.view.refresh"
        };
        receiverRegistration = ReceiverRegistration.register(
                getContext(), this, actions);

        // onChartViewReady runs through post2 rather than right away.
        post2(() -> {
            initChartViews(rootView);
        });

        if (quotationChart != null) {
            // Without landscape support the in-chart icon is turned off.
            if (!landscapeEnabled) {
                disableIcon();
            }
        }

        setupRecycler(rootView);
    }

    /**
     * Applies a trend-chart pick: a main index already present only becomes the title, an absent
     * one is added; a sub index already present is removed, an absent one is added. The check and
     * change run under the fragment's monitor.
     */
    private void toggleIndex(IndexCacheData data) {
        if (quotationChart == null) {
            return;
        }

        synchronized (this) {
            if (data.isMainSkill) {
                List<String> mainSkills = quotationChart.getTrendMainIndexList();

                if (mainSkills.contains(data.id)) {
                    quotationChart.setTrendTitle(data.id);
                } else {
                    applyIndexToChart(data, /*isMainSkill*/true);
                }
            } else {
                List<String> subSkills = quotationChart.getTrendSubIndexList();

                if (subSkills.contains(data.id)) {
                    quotationChart.removeTrendSubIndex(data.id);
                } else {
                    applyIndexToChart(data, /*isMainSkill*/false);
                }
            }
        }
    }

    /**
     * After the chart is updated, the index cache is updated with the stock's market, code and the
     * trend helper when a view model exists.
     */
    private void applyIndexToChart(IndexCacheData data, boolean isMainSkill) {
        quotationChart.addOrRemoveIndex(data.id, isMainSkill);

        if (chartViewModel != null) {
            chartViewModel.updateIndexCache(
                    mStock.marketId, mStock.code, data, quotationChart.getTrendHelper());
        }
    }

    /**
     * Acts only when the main chart's cross line is visible: the chart listener is shown and the
     * sub-chart cross lines are reset.
     */
    private void hideCrossLine(View view) {
        ChartViewItem mainChart = quotationChart.getMainChartView();
        if (mainChart != null && mainChart.getCrossLine().isVisible()) {
            if (chartListener != null) {
                chartListener.show();
            }
            quotationChart.resetSubCrossLines();
        }
    }

    /**
     * Called once the chart views are laid out; subclasses may add their own views.
     */
    protected void onChartViewReady(View rootView, ViewGroup chartContainer) {

    }

    private void initChartViews(final View rootView) {
        onChartViewReady(rootView, chartContainer2);
    }

    private void setupHelpers(View chartContainer, View indexSelector) {
        setupChartHelper(chartContainer);
        setupIndexPanel(indexSelector);
    }

    /**
     * Built with the system night mode and klineIndexCache; clicking it opens the index settings
     * for the cache's type and market. load runs before resetIndexes so the selected skills are
     * filled.
     */
    private void setupChartHelper(View chartContainer) {
        boolean nightMode = ThemeUtil.isSystemNightMode(getContext());
        chartHelper = new IndexSkillPanel(getContext(), chartContainer, this,
                nightMode, klineIndexCache, this, extraState);
        chartHelper.setClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClicked(View v) {
                IndexSettingActivity.start(getContext(),
                        klineIndexCache.getCacheType(), klineIndexCache.getMarketId());
            }
        });

        chartHelper.setSkillProvider(this);
        chartHelper.load();
        quotationChart.resetIndexes(chartHelper.getSelectedMainSkills(), chartHelper.getSelectedSubSkills());
    }

    /**
     * Created only when trendIndexCache exists, which is why other methods check indexPanel for
     * null.
     */
    private void setupIndexPanel(View indexSelector) {
        if (trendIndexCache != null) {
            indexPanel = new IndexTabController(getContext(), indexSelector, this, trendIndexCache);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        String name = intent.getStringExtra("title");
        intent.getBooleanExtra("arg_two", false);

        // In main-skill-only mode every action only syncs chartManager with the chart's current
        // skill lists.
        if (isMainSkillOnly()) {
            if (chartManager != null) {
                chartManager.setSkills(quotationChart.getMainSkillListOnly(), quotationChart.getSkillListOnly());
            }
            return;
        }

        if ("chart.view.change_skill".equals(action)) {
            IndexCacheData data = intent.getParcelableExtra("mainSkill");
            ChartState state = (ChartState) intent.getSerializableExtra("object");
            // The change is applied only when the broadcast's state object is a different
            // reference from extraState and carries index data.
            if (extraState != state && data != null) {
                String skillId = data.id;
                boolean isMainSkill = data.isMainSkill;
                if (isMainSkill) {
                    // fromLandscape is true and nothing is written, unlike a local pick.
                    loadMainIndex(name, skillId, true, false);
                } else {
                    if (ErrorCodeMapper.enabled) {
                        PrintUtils.debugLog.e("IndexCacheUtils", "StockChartFragment.onReceive() "
                                + name + "/" + skillId + ", this=" + this);
                    }
                    loadSubIndex(name, skillId, true, false);
                }
                chartHelper.refreshIfChanged(true);
            }

            // chartManager is synced whether or not the change was applied.
            if ( chartManager != null) {
                chartManager.setSkills(quotationChart.getMainSkillListOnly(), quotationChart.getSkillListOnly());
            }
        } else if ("chart.view.remove_skill".equals(action)) {
            IndexCacheData data = intent.getParcelableExtra("mainSkill");
            ChartState state = (ChartState) intent.getSerializableExtra("object");

            if (data != null) {
                String skillId = data.id;
                boolean isMainSkill = data.isMainSkill;

                // The chart removal is skipped for a matching state, but a main skill is still
                // removed from chartManager below.
                if (extraState != state) {
                    if (isMainSkill) {
                        removeMainIndex(skillId);
                    } else {
                        removeSubIndex(skillId);
                    }
                    chartHelper.refreshIfChanged(true);
                }

                if (isMainSkill && chartManager != null) {
                    chartManager.removeMainSkill(skillId);
                }
            }
            if ( chartManager != null) {
                chartManager.setSkills(quotationChart.getMainSkillListOnly(), quotationChart.getSkillListOnly());
            }
        } else if ("chart.view.change_weight".equals(action)) {
            // A missing weight extra defaults to 1, and its label is looked up from the chart.
            int newWeight = intent.getIntExtra("weight", 1);
            String newName = quotationChart.getPeriodLabel(newWeight);
            applyWeight(newName, newWeight);
        } else if ("chart.view.refresh".equals(action)) {
            ChartState state = (ChartState) intent.getSerializableExtra("object");
            // The refresh is only recorded here and applied in onResume; the helper's selection is
            // reset at once.
            if (extraState != state) {
                // applied on the next resume
                mPendingUpdate = true;
                if (chartHelper != null) {
                    chartHelper.resetSelection();
                }
            }
        }
    }

    /**
     * Stores the new label and weight and restyles the chart only in portrait. Secondary and
     * time-share chart types switch to the trend type at selector index 2 before the type is
     * reselected, and any other type is reselected as is.
     */
    private void applyWeight(String newName, int newWeight) {
        indexName = newName;
        weight = newWeight;

        if (isPortraitMode()) {
            quotationChart.setStyle(newWeight);
        }

        int checkedId = getChartType();
        if (checkedId == R.id.stock_chart_layout_group_secondary
                || checkedId == R.id.stock_chart_layout_group_time_share) {
            indexSelector.selectIndex(2);
            checkedId = R.id.stock_chart_layout_group_trend;
        }
        selectChartType(checkedId);
    }

    @Override
    public void onRefresh() {
        if (chartHelper != null) {
            chartHelper.refresh();
        }

        if (indexPanel != null) {
            indexPanel.refresh();
        }

        // When the cycle changed, the posted reselection covers the refresh and super.onRefresh is
        // skipped.
        if (!checkCycleChanged()) {
            super.onRefresh();
        }
    }

    /**
     * Switches to the current cycle if it differs from the selected one.
     *
     * @return true if the cycle was changed
     */
    private boolean checkCycleChanged() {
        // E.g. with selectedButtonId A and cached button B, the fields become B, the button
        // updates at once, and the selector index and chart type are set later.
        ChartTypeCache cycle = ChartCacheManager.getInstance().getTypeCache();
        if (cycle.getButtonId() != selectedButtonId) {
            int cycleId = cycle.getButtonId();
            selectedButtonId = cycleId;
            currentType = cycleId;
            updateIndexButton(cycleId);

            int indexOfType = cycle.getTimeType();
            // The selector index comes from the cached time type and is applied together with the
            // chart type in the posted task.
            post2(new Runnable() {
                @Override
                public void run() {
                    indexSelector.selectIndex(indexOfType);
                    selectChartType(selectedButtonId);
                }
            });
            if (ErrorCodeMapper.enabled) {
                PrintUtils.debugLog.e("StockChartFragment", "isCycleIdChanged()");
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onFragmentShownChanged(boolean shown) {
        if (shown) {
            onFragmentShown();
        }
        // The base handler is skipped when the cycle changed, as in onRefresh.
        if (!checkCycleChanged()) {
            super.onFragmentShownChanged(shown);
        }
    }

    @Override
    public void show() {
        if (quotationChart != null) {
            // The K-line cross line is hidden before the base class shows the chart.
            quotationChart.setKlineCrossLineVisible(false);
        }
        super.show();
    }

    @Override
    protected void showChart(ChartPanelType panelType, String title) {
        super.showChart(panelType, title);
        // The K-line cross line is visible only for the K_DAY_SMALL panel.
        boolean visible = panelType == ChartPanelType.K_DAY_SMALL;
        quotationChart.setKlineCrossLineVisible(visible);
    }

    @Override
    protected void enableChartTouch(int cycleType) {
        // The skill helper is shown and the index panel hidden; setChartTouchable does the
        // opposite.
        super.enableChartTouch(cycleType);
        chartHelper.setVisible(View.VISIBLE);
        if (indexPanel != null) {
            indexPanel.setContainerVisibility(View.GONE);
        }
    }

    @Override
    protected void setChartTouchable(int checkedId) {
        super.setChartTouchable(checkedId);
        chartHelper.setVisible(View.GONE);
        if (indexPanel != null) {
            indexPanel.setContainerVisibility(View.VISIBLE);
            // The secondary panel's indexes are enabled on the time-share chart, or for special
            // and overseas markets.
            if (indexPanel instanceof SecondaryIndexTabController) {
                SecondaryIndexTabController secondaryPanel = (SecondaryIndexTabController) indexPanel;
                boolean checkSH = R.id.stock_chart_layout_group_time_share == checkedId;
                boolean enableByMarket = mStock != null
                        && (MarketUtils.isSpecialMarket(mStock.marketId)
                        || MarketUtils.isOverseasMarket(mStock.marketId));
                boolean enable = checkSH || enableByMarket;

                secondaryPanel.setIndexEnabled(enable);
            }
        }

        // Sub indexes are reloaded from getTrendParameter, so they fall back to the panel's
        // defaults when none is selected.
        List<String> subSkillList = getTrendParameter().getSubSkillList();
        quotationChart.loadSubIndexes(subSkillList);
    }

    protected void removeMainIndex(String skillId) {
        List<String> mainSkills = quotationChart.getMainSkillListOnly();
        if (mainSkills.isEmpty()) {
            quotationChart.getMainSkillList();
        } else {
            // The id is hidden on the chart, then removed from the list returned by
            // getMainSkillListOnly; an id not in the list changes nothing.
            if (mainSkills.contains(skillId)) {
                quotationChart.updateIndexVisibility(skillId, false);
                mainSkills.remove(skillId);
            }
        }
    }

    private void removeSubIndex(String skillId) {
        boolean hasSubIndex = quotationChart.hasSubIndex(skillId);
        // Removal needs more than one sub skill, so the last sub index stays.
        if (hasSubIndex && quotationChart.getSkillListOnly().size() > 1) {
            quotationChart.removeIndexCache(skillId, false);
        }
    }

    /**
     * Refreshes the helper, resets the trend and the cross-line signal, then reapplies the main
     * skills and sub skills and syncs chartManager. Chart touch is enabled last for the selected
     * cycle.
     */
    private void onSkillsChanged(List<String> mainList, List<String> subList) {
        if (chartHelper != null) {
            chartHelper.refresh();
        }

        quotationChart.resetTrend();

        updateCrossSignal(mainList);

        for (String indexId : mainList) {
            quotationChart.setIndexSelected(indexId, false);
            // chartManager gets the main skills only when K-lines are loaded.
            if (chartManager != null && chartManager.hasKlines()) {
                chartManager.updateMainSkills(indexId, mainList, false);
            }
        }

        // With no sub skills only the height is refreshed; otherwise each id is loaded as its own
        // name with K-line data.
        if (subList.isEmpty()) {
            quotationChart.refreshHeight(false);
        } else {
            for (String indexId : subList) {
                loadSubIndex(indexId, indexId, true, false);
            }
        }

        if ( chartManager != null) {
            chartManager.setSkills(mainList, subList);
        }
        enableChartTouch(selectedButtonId);
    }

    private void notifyLandscape(boolean oldState) {
        if (activity != null && activity instanceof LandscapeCallback) {
            long typeCode = 0;
            // A failed or missing wrap-data lookup is logged and leaves typeCode at 0; finally
            // sets the title only for a non-zero code on either path.
            try {
                typeCode = ((TypedArgs) activity.getWrapData(TypedArgs.class)).getType();
            } catch (Exception e) {
                PrintUtils.errorLog.d(getClass().getSimpleName(), e);
            } finally {
                if (typeCode != 0) {
                    currentTitle.set(new BSTitle("--", typeCode,
                            quotationChart.getMainSkillListOnly(), quotationChart.getSkillListOnly()));
                }
            }

            // Recorded so onResume can tell whether the cycle changed while landscape was open.
            mainIndexType = getChartType();
            List<String> skills = getMainSkills();
            // With getMainSkills returning null here, mainIndexId is null.
            String mainIndexId = (skills != null && !skills.isEmpty())? skills.get(0) : null;
            ((LandscapeCallback)activity).onLandscapeInvoked(mainIndexType, mainIndexId, subSkill,
                    weight, typeCode, oldState);
        }
    }

    private void notifyCandleSet(int index, boolean isCandleSet) {
        // A negative index or missing chartManager sends nothing; without a listener the candle is
        // read but not delivered.
        if (index >= 0 && chartManager != null) {
            CandleLineSet data = chartManager.getCandleSet(index);
            if (candleListener != null) {
                candleListener.onCandleSelected(data, isCandleSet);
            }
        }
    }

    /**
     * One listener at a time; passing null stops candle callbacks.
     */
    public void setCandleListener(CandleListener candleListener) {
        this.candleListener = candleListener;
    }
}
