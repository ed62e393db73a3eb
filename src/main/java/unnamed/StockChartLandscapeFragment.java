/*
 * Landscape stock chart screen that builds a row of technical-indicator (skill) tabs from the
 * kline index cache, lets the user toggle main and sub indicators on the chart, and sizes the
 * chart from the screen height. initChartView wires listeners, reads the weight mode, rebuilds the
 * tabs, then defers the handle layout and a first refresh. Each tab's tag holds its indicator id,
 * which refreshSkillHighlights reads back on a period change to switch off indicators that don't
 * list that period. On resume, two thread-local flags are consumed to trigger a tab reload and/or
 * a refresh. Touch-state callbacks switch between the kline and trend groups and pass each step to
 * the host when it implements PrivacyStepCallback.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.cyvivio.app.main.index.activity.IndexSettingActivity;
import com.cyvivio.app.main.market.chart.entity.CandleLineSet;
import com.cyvivio.app.main.market.chart.entity.TParameter;
import com.cyvivio.app.main.market.chart.helper.BaseChartHelper;
import com.cyvivio.app.main.market.chart.helper.ChartTabGroup;
import com.cyvivio.app.main.market.chart.helper.PortraitCrossLineKlineHelper;
import com.cyvivio.app.main.market.chart.helper.PortraitCrossLineTrendHelper;
import com.cyvivio.app.main.market.chart.widget.widget.ChartPanelType;
import com.cyvivio.app.main.market.quotation.entity.Finance;
import com.cyvivio.app.main.market.quotation.entity.Symbol;
import com.cyvivio.app.main.market.quotation.entity.TrendData;
import com.cyvivio.app.main.market.widget.NewNestedScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.ArraysKt;

import net.valvarex.quote.chart.entity.IndexCacheData;
import net.valvarex.quote.chart.view.ChartThreadLocals;

import org.jetbrains.annotations.Nullable;

/**
 *
 * 个股盘面
 */
public class StockChartLandscapeFragment extends AbstractChartFragment implements QuoteSource{
    //副技术
    protected LinearLayout skillTabLayout;
    //当前所选的权息方式
    private String weightKey = ViewUtils2.getString(R.string.chart_weight_default);
    /**
     * K线图
     */
    protected FrameLayout chartFrame;
    /**
     * Made visible by enableChartTouch and hidden by setChartTouchable.
     */
    protected View klineGroupView;

    /**
     * The host context when it implements PrivacyStepCallback, else null; it receives each touch
     * state tagged "kline" or "trend".
     */
    private PrivacyStepCallback stepListener;


    /**
     * Builds one skill tab. The tag is set to the skill name here; addSkillViews replaces it with
     * the skill id, which refreshSkillHighlights reads back as the lookup key for each tab.
     */
    protected TextView createSkillView(String skillName) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the root's XML layout params are not applied and are set
        // explicitly below.
        View inflate = inflater.inflate(R.layout.layout_stock_chart_port_tab, null, false);
        TextView textView = inflate.findViewById(R.id.text_title);
        textView.setText(skillName);
        textView.setTag(skillName);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ChartIndicatorUtils.toDisplayValue(25));
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    @Override
    protected int getLandscapeState() {
        return 1;
    }

    @Override
    public void updateSymbol(Symbol symbol) {
        super.updateSymbol(symbol);
    }

    @Override
    public void logEvent(int state, String tag, Object... extras) {
        super.logEvent(state, tag, extras);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the callback, the failed cast is caught and stepListener
        // stays null, so later nextStep calls are skipped.
        try {
            stepListener = (PrivacyStepCallback) context;
        } catch (Exception e) {
            stepListener = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stock_chart_land;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the touch-intercept helper registered in initChartView once this view is gone.
        ErrorCodeMapper.setTouchInterceptHelper(null);
    }

    @Override
    protected void initChartView(View view) {
        super.initChartView(view);
        quotationChart.setOnChangeMinimumHeightListener(this);
        //K线布局
        klineGroupView = view.findViewById(R.id.view_kline_group);
        //配置
        view.findViewById(R.id.radio_setting).setOnClickListener(this::onSettingsClick);
        skillTabLayout = view.findViewById(R.id.layout_skill_group);
        LinearLayout klineLayout = view.findViewById(R.id.layout_skill_sub);
        View radioSetting = view.findViewById(R.id.radio_setting);
        View gesLayout_title = view.findViewById(R.id.ges_layout_title);
        chartFrame = view.findViewById(R.id.view_chart_frame);
        // The saved period button is restored and all indexes reloaded before the index handler is
        // disabled.
        indexSelector.selectById(selectedButtonId);
        quotationChart.reloadAllIndexes();
        quotationChart.setIndexHandlerEnabled(false);
        //设置权息方式
        weight = quotationChart.getSystemMode();
        // Weight is read before reloadSkillViews so the label matches the chart's current mode.
        weightKey = quotationChart.getPeriodLabel(weight);
        //重新加载技术标签，创建副技术按钮
        reloadSkillViews();
        //设置主副技术边距
        rootView.post(new Runnable() {
            @Override
            public void run() {
                adjustSkillButtonMargin();
            }
        });
        // Registers the main scroll view's touch-intercept helper globally; onDestroyView resets
        // it to null.
        ErrorCodeMapper.setTouchInterceptHelper(((NewNestedScrollView)view.findViewById(R.id.view_scroll_main_frame)).getTouchInterceptHelper());
        // First refresh runs once, 1000 ms after setup.
        postWithDelay(this::onRefresh,1000);

    }

    @Override
    protected SparseArray<ChartPanelType> createChartTypeMap() {
        // Extends the base map: the wr, kdj and macd button ids map to the day, week and month big
        // types, and all seven minute-interval buttons share K_MINUTES_BIG.
        SparseArray<ChartPanelType> map = super.createChartTypeMap();
        map.put(R.id.button_wr, ChartPanelType.K_DAY_BIG);
        map.put(R.id.button_kdj, ChartPanelType.K_WEEK_BIG);
        map.put(R.id.button_macd, ChartPanelType.K_MONTH_BIG);
        ChartPanelType ClanPanelType = ChartPanelType.K_MINUTES_BIG;
        map.put(R.id.button_k15, ClanPanelType);
        map.put(R.id.button_k30, ClanPanelType);
        map.put(R.id.button_k5, ClanPanelType);
        map.put(R.id.button_k1, ClanPanelType);
        map.put(R.id.button_k60, ClanPanelType);
        map.put(R.id.button_k10, ClanPanelType);
        map.put(R.id.button_k2h, ClanPanelType);

        return map;
    }



    @Override
    protected BaseChartHelper<CandleLineSet> createCandleHelper(Context context) {
        return new PortraitCrossLineKlineHelper(context);
    }

    @Override
    protected BaseChartHelper<TrendData> createTrendHelper(Context context) {
        return new PortraitCrossLineTrendHelper(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume consumes the thread-local flags; see resetLocalFlagsAndRefresh.
        resetLocalFlagsAndRefresh();
    }

    @Override
    protected void bindExtraIndex(ChartTabGroup group, View view) {

    }

    @Override
    protected HashMap<String, ChartPanelType> getSubChartTypeMap() {
        return ChartIndicatorUtils.indicators;
    }

    @Override
    public String getLabel() {
        return weightKey;
    }

    @Override
    public void setLabel(String label) {
        // Acts only on a real change; an equal label, including both null, causes no save,
        // reselect or broadcast.
        if (!TextUtils.equals(this.weightKey, label)) {
            this.weightKey = label;
            saveWeightAndBroadcast();
        }
    }

    @Override
    public void onMinimumHeightChanged(int minimumHeight) {
        super.onMinimumHeightChanged(minimumHeight);
        // Deferred through post2; applyMinimumHeight only takes effect while no sub indicator is
        // shown.
        post2(()->applyMinimumHeight(minimumHeight));
        PrintUtils.debugLog.i(getClass().getSimpleName(), "最小高度=" + minimumHeight);
    }

    /**
     * Toggles a sub indicator through switchSkill and recolors its tab: highlight color when
     * added, content color otherwise. On add it scrolls the chart frame's parent, which must be a
     * NestedScrollView, toward the bottom and calls enableChartTouch(0); otherwise it rechecks the
     * kline height.
     */
    private void toggleSubSkill(String skillId, String skillName, TextView skillView) {
        boolean add = switchSkill(skillName, skillId);
        int mainColor = ChartIndicatorUtils.dimenToPx(getContext(), add ? R.attr.skin1_top_bar_title : R.attr.skin1_text_content);
        skillView.setTextColor(mainColor);
        if (add) {
            NestedScrollView scrollView = (NestedScrollView) chartFrame.getParent();
            scrollView.post(()->scrollToBottom(scrollView));
            enableChartTouch(0);
        }else {
            checkKlineViewHeight();
        }
    }

    /**
     * Adds one tab per non-null entry in cacheData order, tagged with the entry id; skills only
     * decides which tabs get the highlight color, not which tabs appear.
     */
    private void addSkillViews(LinearLayout mainSkillLayout, List<String> skills, List<IndexCacheData> cacheData) {
        int mainColor = ChartIndicatorUtils.dimenToPx(getContext(), R.attr.skin1_top_bar_title);
        for (IndexCacheData data : cacheData) {
            if (data == null) {
                continue;
            }
            TextView skillView = createSkillView(data.name);
            skillView.setTag(data.id);
            mainSkillLayout.addView(skillView);
            // Each listener captures its own cache entry and tab, so a click toggles exactly that
            // indicator.
            skillView.setOnClickListener(v -> onSkillClicked(data, skillView, v));
            if (skills.contains(data.id)) {
                skillView.setTextColor(mainColor);
            }
        }
    }

    @Override
    public Symbol getSymbol() {
        // Returns null without a callback listener; otherwise reads the symbol from the
        // QuoteWrapData that the listener supplies.
        if(callbackListener!=null)
        {
            return  ((QuoteWrapData) callbackListener.getWrapData(QuoteWrapData.class)).getSymbol();
        }
        return null;
    }

    @Override
    public Finance getFinance() {
        // Same lookup as getSymbol, returning the finance data instead.
        if (callbackListener!=null)
        {
            return  ((QuoteWrapData) callbackListener.getWrapData(QuoteWrapData.class)).getFinance();
        }
        return null;
    }



    /**
     * 验证k线视图高度
     */
    private void checkKlineViewHeight() {

        PrintUtils.debugLog.e("IndexCacheUtils","StockChartLandscapeFragment checkKlineChartViewHeight");
        // Deferred so the height is recomputed from the sub-indicator count after the current
        // change has been applied.
        post2(()->{
            updateKlineHeight();
        });

    }

    @Override
    protected TParameter getTrendParameter() {
        // Trend request parameters come from the trend index cache's stored main and sub keys, not
        // from the kline cache.
        TParameter tParameter = new TParameter();
        List<String> mainSkills = trendIndexCache.getMainSkillKeys(getContext());
        List<String> subSkills = trendIndexCache.getSubSkillKeys(getContext());
        tParameter.setMainSkillList(mainSkills);
        tParameter.setSubSkillList(subSkills);
        return tParameter;
    }

    /**
     * 重置标识
     */
    private void resetLocalFlagsAndRefresh() {
        // Null flags count as false. A set skill-change flag is cleared and rebuilds the tabs; a
        // set linkage flag is only cleared; either causes one onRefresh. Example: both true gives
        // a tab reload, both flags false, and a single refresh.
        Boolean notEnabled = false;
        //副技术数量变化标识
        Boolean skillChangeState = ChartThreadLocals.scrollEnabled.get();
        Boolean quoteEnabled = ChartThreadLocals.linkageEnabled.get();
        boolean enabled = quoteEnabled != null && quoteEnabled;
        boolean skillsChanged = skillChangeState != null && skillChangeState;
        if (skillsChanged) {
            ChartThreadLocals.scrollEnabled.set(notEnabled);
            //重新加载技术标签
            reloadSkillViews();
        }
        if (enabled) {
            ChartThreadLocals.linkageEnabled.set(notEnabled);
        }
        if (skillsChanged || enabled) {
            onRefresh();
        }
    }

    private void resetTrendHeightDeferred() {
        post2(()->resetTrendHeight());
    }

    /**
     * 对副技术进行增删
     * @return 是否增加副技术
     */
    private boolean switchSkill(String name, String key) {
        // If the indicator is already shown it is removed and false is returned. Otherwise an add
        // is attempted; on success it becomes subSkill, its data is refreshed from current klines
        // when chartManager exists, and the sub chart type switches to it. Both successful paths
        // send a change_skill event.
        if (quotationChart.hasSubIndex(key)) {
            quotationChart.removeIndexCache(key, !isMainSkillOnly());
            IndexCacheData cache = new IndexCacheData(key, IndexCacheUtils.isMainSkillIndex(key));
            startIndexActivity(name, cache, "chart.view.change_skill");
            return false;
        } else {
            boolean add = quotationChart.addSubIndex(key, !isMainSkillOnly());
            if (add) {
                subSkill = key;
                if(chartManager!=null)
                {
                    updateSkillData(chartManager.getKlines());
                }

                //更新副技术
                changeSubChartType(key);
                IndexCacheData cache = new IndexCacheData(key, IndexCacheUtils.isMainSkillIndex(key));
                startIndexActivity(name, cache, "chart.view.change_skill");
            } else {
                // A failed add shows the limit toast only when exactly five sub indicators are
                // present; any other failure is silent.
                if (quotationChart.getSubSkillCount() == 5) {
                    ToastUtils.show(getContext(), R.string.chart_max_skill_s);
                }
            }
            return add;
        }
    }

    private void onSettingsClick(View v) {
       openIndexSettings();
    }

    private void adjustSkillButtonMargin() {
        // Content height is the screen height minus 102 dp; the chart takes it with mode 0.
        int contentHeight = ViewUtils2.getScreenHeight() - ViewUtils2.dpToPx(102);
        quotationChart.changeChartViewHeight(contentHeight, 0);
        // A cast failure or missing handle is logged, not thrown; the chart height change above
        // has already happened.
        try {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) expandHandle.getLayoutParams();
            int handleHeightPx = ChartIndicatorUtils.toDisplayValue(45);
            int usefulHeight = contentHeight - ChartIndicatorUtils.toDisplayValue(20);
            // Example with contentHeight 1000 and toDisplayValue giving 40, 90 and 2 for 20, 45
            // and 1: usefulHeight 960, trendHeight 320, top = 640/2 - 45 + 2 = 277. The handle's
            // center sits at the midpoint of the space left after the trend third, plus one unit.
            int trendHeight = usefulHeight / 3;
            int top = (usefulHeight - trendHeight) / 2 - handleHeightPx / 2 + ChartIndicatorUtils.toDisplayValue(1);
            params.topMargin = top;
            expandHandle.setLayoutParams(params);
        } catch (Exception e) {
            PrintUtils.errorLog.d(getClass().getSimpleName(), e);
        }
    }

    /**
     * 重新加载技术标签
     */
    protected void reloadSkillViews() {
        // Rebuilds every tab from scratch. In this class getMainSkills and getSubSkills return
        // null, so both key lists come from the kline cache and the first branch runs: keys are
        // filtered, tabs added, and keys missing from the skill map dropped.
        skillTabLayout.removeAllViews();
        Map<String, IndexCacheData> indexCacheMap = klineIndexCache.readSkillMap(getContext());
        List<IndexCacheData> indexCacheList = klineIndexCache.readAllSkillList(getContext());

        List<String> skills = new ArrayList<>();
        List<String> mainSkills = getMainSkills();
        List<String> subSkills = getSubSkills();
        boolean mainCustom = mainSkills != null;
        boolean subCustom = subSkills != null;
        if (!mainCustom) {
            mainSkills = klineIndexCache.getMainSkillKeys(getContext());
        }
        if (!subCustom) {
            subSkills = klineIndexCache.getSubSkillKeys(getContext());
        }

        // Main keys precede sub keys in the combined list; duplicates are kept.
        skills.addAll(mainSkills);
        skills.addAll(subSkills);

        if (!mainCustom && !subCustom) {
            //得到主副列表
            skills = klineIndexCache.filterValidSkills(getContext(), skills);
            //创建副技术TAB
            addSkillViews(skillTabLayout, skills, indexCacheList);
            // 副技术或者主技术缓存已被删除
            removeStaleSkills(indexCacheMap, skills);
        } else {
            addSkillViews(skillTabLayout, skills, indexCacheList);
        }
        // The chart is reset with the separate main and sub lists, not the filtered combined list.
        quotationChart.resetIndexes(mainSkills, subSkills);
    }

    /**
     * 切换周期时关闭不支持该周期的技术
     */
    private void refreshSkillHighlights(int action) {
        // The yx and rank actions leave all indicators as they are.
        if (action==R.id.button_yx||action==R.id.button_rank){
            return;
        }
        List<String> skills = new ArrayList<>();
        List<String> mainSkills = getMainSkills();
        List<String> subSkills = getSubSkills();
        boolean mainCustom = mainSkills != null;
        boolean subCustom = subSkills != null;
        skills.addAll(mainCustom ? mainSkills : quotationChart.getMainSkillList());
        skills.addAll(subCustom ? subSkills : quotationChart.getSkillList());

        List<IndexCacheData> indexCacheList = klineIndexCache.readAllSkillList(getContext());
        List<String> supportSkills = klineIndexCache.filterValidSkills(getContext(), skills);
        Map<String, IndexCacheData> indexCacheMap = new HashMap<>();
        for (IndexCacheData data : indexCacheList) {
            indexCacheMap.put(data.id, data);
        }
        //将控件缓存起来
        Map<String, TextView> textViewMap = new HashMap<>();
        // Indexes tabs by their tag, which addSkillViews set to the indicator id.
        for (int i = 0; i < skillTabLayout.getChildCount(); i++) {
            View view = skillTabLayout.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                String key = textView.getTag().toString();
                textViewMap.put(key, textView);
            }
        }
        for (String skillId : supportSkills) {
            IndexCacheData indexCacheData = indexCacheMap.get(skillId);
            TextView textView = textViewMap.get(skillId);
            if (indexCacheData == null || textView == null) {
                continue;
            }
            // An empty cycle list is treated as supporting every period, so that indicator is
            // never switched off here.
            if (indexCacheData.getCycleList().length==0){
                continue;
            }
            // The action id itself is looked up in the cycle list, so its entries are compared
            // with period button ids.
            boolean support = ArraysKt.contains(indexCacheData.getCycleList(),action);
            // Unsupported indicators are toggled through the same paths a tab click uses; since
            // supportSkills holds only shown keys, the toggle turns them off.
            if (!support) {
                if (indexCacheData.isMainSkill) {
                    switchMainSkill(indexCacheData.id, indexCacheData.name, textView);
                } else {
                    toggleSubSkill(indexCacheData.id, indexCacheData.name, textView);
                }
            }
        }
    }

    private void onSkillClicked(IndexCacheData data, TextView view, View clickedView) {
        if (data.isMainSkill) {
            switchMainSkill(data.id, data.name, view);
        } else {
            toggleSubSkill(data.id, data.name, view);
        }
    }

    private void scrollToBottom(NestedScrollView scrollView) {
        // Scrolls only when more content lies below; the target y is the chart's height.
        if (scrollView.canScrollVertically(1)) {
            scrollView.smoothScrollTo(scrollView.getScrollX(), quotationChart.getHeight());
        }
    }

    @Override
    protected void selectChartType(int action) {
        // Highlights are reconciled for the new period before the base class switches to it.
        refreshSkillHighlights(action);
        super.selectChartType(action);
    }

    private void updateKlineHeight() {
        // No sub indicators gives height 0 with mode 3; one or more gives the screen height minus
        // 102 dp with mode 0.
        if(quotationChart.getSubSkillCount()==0){
            quotationChart.changeChartViewHeight(0, 3);
        }else if (quotationChart.getSubSkillCount()>=1){
            int contentHeight = ViewUtils2.getScreenHeight() - ViewUtils2.dpToPx(102);
            quotationChart.changeChartViewHeight(contentHeight, 0);
        }else {
            quotationChart.changeChartViewHeight(0, 1);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // This fragment, as a QuoteSource, is handed to the chart manager as its sort source.
        chartManager.setSortSource(this);
    }

    private void applyMinimumHeight(final int minimumHeight) {
        if (quotationChart.getSubSkillCount()==0){
            // Only applied while no sub indicator is shown; otherwise the height set in
            // updateKlineHeight stands.
            ViewUtils.setMinimumHeight(quotationChart, minimumHeight);
        }
    }

    //走势区域最小高度
    private void resetTrendHeight() {
        quotationChart.changeChartViewHeight(0, 1);
    }

    @Override
    @Nullable
    public List<String> getMainSkills() {
        // Null means no custom list, so reloadSkillViews and refreshSkillHighlights fall back to
        // the cache and chart lists.
        return null;
    }

    @Override
    @Nullable
    public List<String> getSubSkills() {
        // Null here as well, with the same fallback as getMainSkills.
        return null;
    }

    @Override
    protected void enableChartTouch(int touchState) {
        super.enableChartTouch(touchState);
        // Shows the kline group, reports the state as "kline" to the host when present, then
        // schedules a height recheck.
        klineGroupView.setVisibility(View.VISIBLE);
        if (stepListener != null) {
            stepListener.nextStep(touchState, "kline");
        }
        //验证k线view高度
        checkKlineViewHeight();
        PrintUtils.debugLog.i("横屏，K线回调");
    }

    @Override
    protected void setChartTouchable(int touchState) {
        super.setChartTouchable(touchState);
        // Hides the kline group, reports the state as "trend", then resets the trend height on a
        // later post.
        klineGroupView.setVisibility(View.GONE);
        if (stepListener != null) {
            stepListener.nextStep(touchState, "trend");
        }
        resetTrendHeightDeferred();
    }

    /**
     * The result of toggleMainSkill gates the update: on success the current main list (main-only
     * or full, per isMainSkillOnly) goes to chartManager with a flag that is true when the key is
     * absent from it, and the tab is colored by membership. With no klines loaded, the current
     * period is reselected, which reruns refreshSkillHighlights.
     */
    private void switchMainSkill(String key, String name, TextView view) {
        boolean mainSkillOnly = isMainSkillOnly();
        boolean add = toggleMainSkill(key, true, !mainSkillOnly);
        if (add) {
            List<String> skills;
            if (isMainSkillOnly()) {
                skills = quotationChart.getMainSkillListOnly();
            } else {
                skills = quotationChart.getMainSkillList();
            }
            chartManager.updateMainSkills(key, skills, !skills.contains(key));
            updateCrossSignal(skills);
            boolean contains = skills.contains(key);
            int color = contains ? R.attr.skin1_top_bar_title : R.attr.skin1_text_content;
            int mainColor = ChartIndicatorUtils.dimenToPx(getContext(), color);
            view.setTextColor(mainColor);
        }
        if (!chartManager.hasKlines()) {
            selectChartType(indexSelector.getCheckedId());
        }
        if (add) {
            boolean isMainSkill = IndexCacheUtils.isMainSkillIndex(key);
            final IndexCacheData cache = new IndexCacheData(key, isMainSkill);
            startIndexActivity(name, cache, "chart.view.change_skill");
        }
    }

    /**
     * 清除无效副技术
     */
    private void removeStaleSkills(Map<String, IndexCacheData> indexCacheMap, List<String> skills) {
        // Each key absent from the cache map is hidden on the chart, its kline cache removed, and
        // a remove_skill event sent under its localized name.
        for (String skillId : skills) {
            IndexCacheData indexCacheData = indexCacheMap.get(skillId);
            //缓存中没有就从列表中移除，并且关闭该副技术
            if (indexCacheData == null) {
                quotationChart.updateIndexVisibility(skillId, false);
                quotationChart.removeKlineIndexCache(skillId);
                String skillName = IndexCacheUtils.getIndexNameLocalized(getContext(),
                        skillId, klineIndexCache.isTrend());
                boolean isMainSkill = IndexCacheUtils.isMainSkillIndex(skillId);
                IndexCacheData cache = new IndexCacheData(skillId, isMainSkill);
                startIndexActivity(skillName, cache, "chart.view.remove_skill");
            }
        }
    }

    private void saveWeightAndBroadcast() {
        // Only the bf and qfq labels change weight, to 1 and 0; any other label keeps the previous
        // weight but still reselects the period and broadcasts.
        if (weightKey.equals(getString(R.string.bf))) {
            weight = 1;
        } else if (weightKey.equals(getString(R.string.qfq))) {
            weight = 0;
        }
        selectChartType(indexSelector.getCheckedId());
        // The broadcast action chart.view.change_weight carries the int weight under the extra
        // "weight".
        Intent intent = new Intent("chart.view.change_weight");
        intent.putExtra("weight", weight);
        AppUtils.sendBroadcast(getContext(), intent);
    }

    private void openIndexSettings() {
        // Settings open for the kline cache's type and market id.
        IndexSettingActivity.start(getContext(), klineIndexCache.getCacheType(), klineIndexCache.getMarketId());
    }


}
