/*
 * Builds a candlestick chart item on top of ChartViewItem, holding a candle layer, the shared
 * cross line, a hidden loading spinner and one reusable curve layer per indicator name. Indicator
 * results arrive either all at once through updateSkills or one at a time through updateSkill.
 * Each path stores the result in skillDataMap, reuses or creates the curve in skillCurveMap, then
 * re-adds layers so candles come after directly drawn curves, with accepted curves and assist
 * layers added last. Layer value providers call back into computeYExtremes, which merges the
 * candle range with every listed indicator range and pushes Y labels to the coordinate formatter.
 * The maps created in initCurveSet must exist before any update or setter reads them.
 */
package net.valvarex.quote.chart.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArraySet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.valvarex.quote.chart.layer.ChartLayer;
import net.valvarex.quote.chart.layer.CandleChartLayer;
import net.valvarex.quote.chart.layer.Coordinates;
import net.valvarex.quote.chart.layer.CrossLineLayer;
import net.valvarex.quote.chart.layer.IndicatorLayer;
import net.valvarex.quote.chart.layer.PlaceholderLayer;
import net.valvarex.quote.chart.layer.ZoomableLayer;

import org.jetbrains.annotations.NotNull;

import unnamed.AppLogger;
import unnamed.ChartConfig;
import unnamed.ChartMath;
import unnamed.DimenRes;
import unnamed.DrawableRes;
import unnamed.IndexResult;
import unnamed.IndexResultItem;
import unnamed.NumberUtils;
import unnamed.SeriesData;
import unnamed.ViewUtils;

/**
 * K线图视图
 */
public class KlineChartViewItem extends ChartViewItem implements Handler.Callback {
    /**
     * K线
     */
    private final CandleChartLayer candleLine;
    /**
     * 显示标题文字
     */
    private TextView titleText;
    /**
     * 显示标题图片
     */
    private ImageView titleImage;
    /**
     * 主图技术指标曲线图, Map<技术指标名称, 曲线容器对象>
     */
    private HashMap<String, IndicatorLayer> skillCurveMap;
    /**
     * K线上的辅助图, Map<图层TAG, ZoomableLayer>
     */
    private final Map<String, ZoomableLayer> assistLayerMap = new HashMap<>();
    /**
     * Map<技术指标名称, 指标数据对象>
     */
    private HashMap<String, IndexResult> skillDataMap;
    /**
     * 主图技术指标集合
     */
    private ArraySet<String> mainSkillSet;
    /**
     * K线loading控件
     */
    private final ProgressBar loadingBar;
    /**
     * 显示点数
     */
    private int showPointNumbers;
    /**
     * 默认显示点数
     */
    private int defaultShowPointNumbers;
    /**
     * 从第几个点开始画
     */
    private int drawPointIndex;

    /**
     * Delegates to the main constructor, taking the X label height from
     * ChartMath.dimenPxFrom(context, 10).
     */
    public KlineChartViewItem(@NotNull Context context) {
        this(context, ChartMath.dimenPxFrom(context, 10));
    }

    public KlineChartViewItem(Context context, int xLabelHeight) {
        // Configures the candle layer and the cross line from the base class with matching offset,
        // mode and count values, so both walk the same candle window; the spinner is created last
        // and added as a child view.
        super(context, true, xLabelHeight);
        ChartConfig conf = ChartConfig.instance;
        int riseColor = conf.getColorRed();// 红色，涨
        int fallColor = conf.getColorGreen();// 绿色，跌
        int frameColor = conf.getColorBlack();// 黑色
        candleLine = new CandleChartLayer();
        // The candle layer draws on the item's own coordinates, so setDrawPointIndex can later
        // move both through chartViewImp.getCoordinates().
        candleLine.setCoordinates(getCoordinates());
        candleLine.setVisible2(true);
        // K线样式
        candleLine.setFillStyle(true);
        candleLine.setHollowRising(true);
        candleLine.setRiseColor(riseColor);
        candleLine.setRiseColor(riseColor);
        candleLine.setFallColor(fallColor);
        candleLine.setLabelColor(frameColor);
        candleLine.setOffsetValue(0);
        candleLine.setMaxValue(PRIMARY_COLOR);
        candleLine.onLayoutChanged(SECONDARY_COLOR);
        candleLine.onModeChanged(13);
        // Whenever the candle layer asks for its value range, the range is recomputed from current
        // data and the Y scale labels are synced as a side effect.
        candleLine.setValueProvider((offset, maxPoint) -> calcYRangeForCoordinates(offset, maxPoint));

        // Coordinates start at index 0 until setDrawPointIndex moves them.
        candleLine.getCoordinates().setStartIndex(0);
        candleLine.getCoordinates().onLayoutChanged(PRIMARY_COLOR);
        // 十字线
        CrossLineLayer crossLineLayer = getCrossLine();
        crossLineLayer.setOffsetValue(0);
        crossLineLayer.setMaxValue(PRIMARY_COLOR);
        crossLineLayer.onModeChanged(13);
        crossLineLayer.onLayoutChanged(SECONDARY_COLOR);
        // The cross line accepts twice as many points as the screen count given to the candle
        // layer above.
        crossLineLayer.setMaxPointNum(SECONDARY_COLOR * 2);
        crossLineLayer.setTag("KlineChartView");
        // loading...
        loadingBar = new ProgressBar(context);
        int barSize = ViewUtils.dpToPx(context, 35.0F);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(barSize, barSize);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = ViewUtils.dpToPx(context, 5.0F);
        loadingBar.setLayoutParams(layoutParams);
        loadingBar.setVisibility(GONE);
        addView(loadingBar);
    }

    @Override
    protected void initCurveSet() {
        // The initial capacities are sizing hints only; the maps grow as more indicator names are
        // added.
        super.initCurveSet();
        skillCurveMap = new HashMap<>(5);
        skillDataMap = new HashMap<>(5);
        mainSkillSet = new ArraySet<>(3);
        AppLogger.Logger.warn("KlineChartViewItem", "curveSet=" + curveSet);
    }

    @Override
    protected boolean needsCoverView() {
        return true;
    }

    @Override
    protected int getCoverBackgroundResId() {
        return DrawableRes.COVER_BACKGROUND;
    }

    @Override
    protected View[] createExtraViews(Context context) {
        // Creates the title image and title text, both hidden and sized to DimenRes.ITEM_HEIGHT;
        // the array order (image, then text) is the order handed to the base class.
        int viewHeight = ChartMath.dimenFloatFrom(context, DimenRes.ITEM_HEIGHT);
        titleImage = new ImageView(context);
        titleImage.setScaleType(ImageView.ScaleType.FIT_XY);
        titleImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, viewHeight));
        // 标题文字
        titleText = new TextView(context);
        titleText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHeight));
        titleText.setTextSize(11);
        titleText.setVisibility(GONE);
        titleImage.setVisibility(GONE);
        titleText.setTextColor(ChartConfig.instance.getColorBlack());
        return new View[]{titleImage, titleText};
    }

    /**
     * Empty hook, called by drawSkillCurve with the indicator's series and name before the curve
     * receives the new data; subclasses may override it.
     */
    protected void onSkillChanged(List<SeriesData> seriesList, String newSkill) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    protected IndicatorLayer createCurveSet() {
        // A zero defaultShowPointNumbers or showPointNumbers means "not yet set" and falls back to
        // PRIMARY_COLOR or SECONDARY_COLOR. Using drawPointIndex as the offset lets a curve
        // created after scrolling start at the current position, and its value provider routes
        // through getValueRange.
        IndicatorLayer curveSet = super.createCurveSet();
        curveSet.setTouchEnabled(true);
        curveSet.setValueProvider((offset, maxPoint) -> getValueRange(offset, maxPoint));
        curveSet.setMaxValue(defaultShowPointNumbers == 0 ? PRIMARY_COLOR : defaultShowPointNumbers);
        curveSet.onLayoutChanged(showPointNumbers == 0 ? SECONDARY_COLOR : showPointNumbers); // 显示的数据量
        curveSet.onModeChanged(13);
        curveSet.setOffsetValue(drawPointIndex);
        curveSet.setVisible2(true);
        curveSet.setChartData(getInjectionObject());
        setAssistInterfacesBy(curveSet);
        return curveSet;
    }

    /**
     * Assist layers are kept by tag so that updateSkills and updateSkill can re-add them after the
     * candles on every rebuild.
     */
    public void addAssistLayer(String tag, ZoomableLayer layer) {
        assistLayerMap.put(tag, layer);
        chartViewImp.addLayer(layer);
    }

    /**
     * The map entry is removed by tag, while the layer removed from the chart is whichever object
     * is passed in.
     */
    public void removeAssistLayer(String tag, ZoomableLayer layer) {
        assistLayerMap.remove(tag);
        chartViewImp.removeLayer(layer);
    }

    public boolean hasAssistLayer(String tag) {
        return assistLayerMap.containsKey(tag);
    }

    /**
     * 计算绘制区间
     *
     * @param showIndex 显示位置偏移
     * @param forceInit 是否初始
     * @param totalCount 原始数据量
     * @return [drawIndex, endIndex]
     */
    public int[] computeVisibleIndexRange(int showIndex, boolean forceInit, int totalCount) {
        // Starts from the candle layer's current offset and screen count. In init mode the end
        // index always stays totalCount. Otherwise the window shifts by showIndex and its end is
        // clamped to totalCount. Example without init: drawIndex 10, count 30, showIndex 5, total
        // 100 gives [15, 45].
        int[] pair = getDrawCandleIndexAndScreenCount();
        int drawIndex = pair[0];// 当前显示位置
        int drawCount = pair[1];// 当前显示数量

        int endIndex = totalCount;
        if (forceInit) {
            // Fewer candles than fit on screen: drawing starts at the first candle.
            if (drawCount > totalCount) {
                drawIndex = 0;
            } else {
                // drawCount is at most totalCount here, so lastPageStart is never negative and
                // indexInit equals lastPageStart.
                int lastPageStart = totalCount - drawCount;
                int indexInit = Math.max(lastPageStart, 0);
                int visibleCount = candleLine.getVisibleCount();// 屏幕显示数量
                // Example with total 100, count 30, so indexInit 70. If drawIndex plus
                // visibleCount equals 70, the start jumps to 70 + visibleCount; a start of 69
                // moves to 71.
                if (indexInit == drawIndex + visibleCount) {
                    drawIndex = indexInit + visibleCount;
                } else if (drawIndex + 1 == indexInit) {
                    drawIndex = drawIndex + 2;
                } else {
                    int lastIndex = visibleCount + indexInit;
                    // A start beyond lastIndex, or still at 0, is snapped to visibleCount +
                    // indexInit; any other start is kept unchanged.
                    if (drawIndex > lastIndex || drawIndex == 0) {
                        if (indexInit == lastPageStart) {
                            drawIndex = lastIndex;
                        } else {
                            drawIndex = indexInit;
                        }
                    }
                }
            }
        } else {
            // newDrawIndex + drawCount is where the window would end; selectedIndex caps that at
            // totalCount.
            int newDrawIndex = drawIndex + showIndex;
            int innerTotalCount = newDrawIndex + drawCount;
            int selectedIndex = Math.min(innerTotalCount, totalCount);
            // This case is reached only without a scroll step and only when the window would run
            // past the data. Example: drawIndex 80, count 30, total 100 gives lastPageStart 70;
            // because 80 > 70, the start becomes 70 + visibleCount and the end stays 100.
            if (showIndex == 0 && newDrawIndex != selectedIndex - drawCount) {
                int lastPageStart = totalCount - drawCount;
                if (drawIndex > lastPageStart) {
                    drawIndex = Math.max(0, lastPageStart + candleLine.getVisibleCount());
                } else {
                    drawIndex = newDrawIndex;
                    endIndex = selectedIndex;
                }
            } else {
                drawIndex = newDrawIndex;
                endIndex = selectedIndex;
            }
        }
        return new int[]{drawIndex, endIndex};
    }

    /**
     * 更新所有技术指标
     */
    public void updateSkills(
            List<CandleChartLayer.Candle> candles, List<IndexResultItem> itemList, boolean extra, int precision) {
        // Full rebuild: every layer is detached first, then layers are re-added in this order:
        // directly drawn curves, candles, accepted curves, assist layers.
        chartViewImp.clearLayers();// 移除所有技术指标和K线图
        mainSkillSet.clear();
        ArrayList<IndicatorLayer> curveSet = new ArrayList<>(3);
        // Counts only items with a non-null result, so the first such result becomes the current
        // skill type.
        int index = 0;
        if (itemList != null && !itemList.isEmpty()) {
            String mainSkill;
            IndicatorLayer mainCurve;
            for (IndexResultItem item : itemList) {
                if (item != null) {
                    IndexResult result = item.result;
                    if (result != null) {
                        // The precision is pushed into each result before it is stored or drawn.
                        result.setPrecision(precision);
                        mainSkill = item.result.getName();
                        mainSkillSet.add(mainSkill);
                        putSkillData(mainSkill, item.result);

                        // Curves are reused by name across calls, so settings applied earlier
                        // through the setters carry over.
                        mainCurve = skillCurveMap.get(mainSkill);
                        if (index == 0) {// 第一个
                            setCurrentSkillType(mainSkill);
                        }
                        if (mainCurve == null) {
                            mainCurve = createCurveSet();
                            skillCurveMap.put(mainSkill, mainCurve);
                        }
                        // Curves that accept their own name are held back and added after
                        // candleLine; the others are added right away, ahead of the candles.
                        if (mainCurve.accepts(mainSkill)) {// 不直接绘制，以便重绘层级
                            curveSet.add(mainCurve);
                        } else {// 直接绘制
                            chartViewImp.addLayer(mainCurve);
                        }
                        // Only results flagged enabled are drawn; disabled ones are still stored
                        // and listed in mainSkillSet.
                        bindSkillIfEnabled(mainCurve, item);
                        index++;
                    }
                }
            }
        } else {
            // A null or empty list hides and clears the title through the empty-name branch of
            // setIndexTitle.
            setIndexTitle("", 0);// 更新标题为空
        }
        chartViewImp.addLayer(candleLine);// K线置顶
        if (!curveSet.isEmpty()) {
            for (IndicatorLayer layer : curveSet) {// 其他指标重绘在顶层
                chartViewImp.addLayer(layer);
            }
            curveSet.clear();
        }
        for (ZoomableLayer layer : assistLayerMap.values()) {
            chartViewImp.addLayer(layer);
        }
    }

    /**
     * 更新单项技术指标
     */
    public void updateSkill(List<CandleChartLayer.Candle> candles, IndexResultItem newItem, boolean extra,
                            int precision) {
        // Null or invalid items are ignored before any layer is touched.
        if (newItem == null || !newItem.valid) {
            return;
        }
        // The candles are detached and re-added below so that they come after any curve added
        // here.
        chartViewImp.removeLayer(candleLine);// 移除以重绘层级
        String skillName = newItem.skillName;
        if (newItem.removed) {
            mainSkillSet.remove(skillName);
            // The name keeps a null entry in skillDataMap, so getSkillData returns null and the
            // name is skipped by the range and title loops. The curve stays cached in
            // skillCurveMap for reuse.
            putSkillData(skillName, null);
            IndicatorLayer mainCurve = skillCurveMap.get(skillName);
            chartViewImp.removeLayer(mainCurve);// 直接移除
            // Posted so the title refresh runs after the current layer changes.
            post(() -> {
                onSkillRemoved(skillName);
            });
        } else {// 更新or新增
            // A non-removed item must carry a non-null result, since it is used here without a
            // check.
            newItem.result.setPrecision(precision);
            mainSkillSet.add(skillName);
            putSkillData(skillName, newItem.result);
            IndicatorLayer mainCurve = skillCurveMap.get(skillName);
            setCurrentSkillType(skillName);// 改变类型
            if (mainCurve == null) {
                mainCurve = createCurveSet();
                skillCurveMap.put(skillName, mainCurve);
            }
            chartViewImp.addLayer(mainCurve);
            bindSkillIfEnabled(mainCurve, newItem);
        }
        chartViewImp.addLayer(candleLine);// K线置顶
        for (ZoomableLayer assistLayer : assistLayerMap.values()) {// 其他指标重绘在顶层
            chartViewImp.addLayer(assistLayer);
        }
    }

    public final CandleChartLayer getCandleLine() {
        return candleLine;
    }

    /**
     * 绘制技术分析曲线
     */
    void drawSkillCurve(IndicatorLayer skillCurve, IndexResultItem item) {
        // Aligns the curve with the candle layer's offset, total and on-screen counts, so the
        // indicator shares the candle window.
        String skillName = item.result.getName();
        // 更新技术指标名称
        onSkillChanged(item.result.series, skillName);
        // 更新技术指标数据
        skillCurve.updateFromData(item.result, skillName);
        // 更新显示的曲线
        int drawCandleIndex = candleLine.getOffset();
        skillCurve.setOffsetValue(drawCandleIndex);// 初始
        skillCurve.setMaxValue(candleLine.getMaxValue());// 蜡烛数
        skillCurve.onLayoutChanged(candleLine.getCurrentValue());// 屏显蜡烛数
        skillCurve.setTouchEnabled(true);
        AppLogger.Logger.debug("number", skillName + " drawPointIndex=" + drawPointIndex);
        chartViewImp.refresh();
        // The offset captured above is used for the posted title, not one read later.
        post(() -> {
            refreshTitleAfterDraw(skillName, drawCandleIndex);
        });
        postInvalidate();
    }

    private void bindSkillIfEnabled(IndicatorLayer skillCurve, IndexResultItem newData) {
        IndexResult result = newData.result;
        // A null result or a result with enabled false leaves the curve undrawn.
        if (result != null && result.enabled) {
            drawSkillCurve(skillCurve, newData);
        }
    }

    /**
     * 计算技术指标曲线的Y轴范围并同步Y轴刻度
     *
     * @return [最大值, 最小值]
     */
    private float[] getValueRange(int start, int lineAndLabel) {
        // Computes the extremes, refreshes the Y scale labels, then returns the two values in a
        // new array.
        float[] originEndRange = computeYExtremes(start, lineAndLabel);
        syncYScaleList();
        return new float[]{originEndRange[0], originEndRange[1]};
    }

    /**
     * 计算K线的Y轴范围并同步Y轴刻度
     *
     * @return [最大值, 最小值]
     */
    private float[] calcYRangeForCoordinates(int start, int lineAndLabel) {
        // Used as the candle layer's value provider; it performs the same steps as getValueRange.
        float[] originEndRange = computeYExtremes(start, lineAndLabel);
        syncYScaleList();
        return new float[]{originEndRange[0], originEndRange[1]};
    }

    /**
     * 重新计算Y轴的最大值和最小值
     *
     * @param dataDrawIndex 当前数据画图的Index
     * @return [最大值, 最小值]
     */
    private float[] computeYExtremes(int dataDrawIndex, int lineAndLabel) {
        // Starts from the candle layer's offsetX/offsetY. When the label builder yields exactly
        // two labels, they are stored as the candle origin and widened to a left scale with one
        // label per horizontal line; the first and last labels become the range. Indicator ranges
        // are merged in afterwards.
        float yMax;
        float yMin;
        try {
            List<? extends CandleChartLayer.Candle> candles = candleLine.getEntries();
            // The candle path is taken only when candles exist past dataDrawIndex.
            if (candles != null && candles.size() > dataDrawIndex) {
                int yLineCount = candleLine.getCoordinates().getHorizontalLineCount();
                List<String> yLabels = ChartMath.buildAxisLabels(
                        candles, dataDrawIndex, lineAndLabel, dec);// 自适应坐标点计算
                int yLabelSize = yLabels.size();
                yMax = candleLine.getOffsetX();
                yMin = candleLine.getOffsetY();
                float[] endRangeBySkillIndicator = new float[]{yMax, yMin};
                if (yLabelSize == 2) {// 自适应坐标
                    yMax = NumberUtils.parseFloat(yLabels.get(0));
                    yMin = NumberUtils.parseFloat(yLabels.get(1));
                    // 坐标同步显示
                    candleLine.setOriginX(yMax);
                    candleLine.setOriginY(yMin);
                    List<String> labels = ChartMath.buildLeftScale(yLineCount, yMax, yMin);
                    yMax = NumberUtils.parseFloat(labels.get(0));
                    yMin = NumberUtils.parseFloat(labels.get(labels.size() - 1));
                }
                // If merging indicators fails, the candle's own offset values are returned without
                // the label-based range.
                try {
                    return adjustYExtremesBySkills(yMax, yMin, dataDrawIndex, lineAndLabel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return endRangeBySkillIndicator;
            }
        } catch (Exception e) {
            AppLogger.Logger.error("KlineChartViewItem", "计算K线最大值失败。", e);
        }
        // Reached when candles are missing or too few, or when the block above throws. The same
        // candle offsets are merged with indicators, and this call is not guarded.
        return adjustYExtremesBySkills(getYMax(), getYMin(), dataDrawIndex, lineAndLabel);
    }

    /**
     * Widens the candle range with each stored indicator range for the same window. Maxima at or
     * above 1E06 and minima at or below -1E06 are ignored. Example: candles [12.5, 10.0] with an
     * indicator range [13.2, 9.8] give [13.2, 9.8].
     */
    private float[] adjustYExtremesBySkills(float yMax, float yMin, int dataDrawIndex, int lineAndLabel) {
        // 确定技术指标的最大值和最小值
        float skillYMax;
        float skillYMin;
        for (String eachSkillName : mainSkillSet) {
            IndexResult data = getSkillData(eachSkillName);
            if (data != null) {
                double[] skillRange = data.getRangeForName(dataDrawIndex, lineAndLabel, false);
                skillYMax = (float) skillRange[0];
                skillYMin = (float) skillRange[1];
                if (skillYMax < 1E06F) {
                    yMax = Math.max(yMax, skillYMax);// 技术指标返回的最大值是否比K线要大
                    // Each indicator is given the running extreme at its turn in the loop, so an
                    // indicator visited early may hold a narrower value than the final result.
                    data.setStartValue(yMax);// 取y轴坐标起始值
                }
                if (skillYMin > -1E06F) {
                    yMin = Math.min(yMin, skillYMin);
                    data.setEndValue(yMin);// 取y轴坐标结束值
                }
            }
        }
        return new float[]{yMax, yMin};
    }

    private void onSkillRemoved(String skillName) {
        AppLogger.Logger.info("KlineChartViewItem", "删除了主图指标：" + skillName + "，并更新主图标题栏内容！");
        // 更新主图标题栏内容
        setIndexTitle(skillName, candleLine.getOffset() + candleLine.getCurrentValue() - 1);
    }

    private void refreshTitleAfterDraw(String skillName, int drawCandleIndex) {
        // The title is updated only when footerVisible yields null or false.
        Boolean visible = ChartThreadLocals.footerVisible.get();
        if (visible == null || !visible) {
            // 更新主图标题栏内容
            setIndexTitle(skillName, drawCandleIndex + candleLine.getCurrentValue() - 1);
        }
    }

    /**
     * Y轴坐标同步
     */
    private void syncYScaleList() {
        // Pushes the [max, mid, min] labels to the formatter and sets the chart bounds from the
        // first and last labels. getYScaleList runs computeYExtremes again, and any exception is
        // printed and swallowed so range computation still returns.
        try {
            Coordinates.LabelFormatter formatter = chartViewImp.getCoordinates().getLabelFormatter();
            if (formatter != null) {
                List<String> descriptions = getYScaleList();
                formatter.setDescriptions(descriptions);
                chartViewImp.setYMax(Float.parseFloat(descriptions.get(0)));
                chartViewImp.setYMin(Float.parseFloat(descriptions.get(descriptions.size() - 1)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置当前页面显示时指标标题
     */
    @Override
    public void setIndexTitle(String skillName, int drawCandleIndex) {
        // An empty name hides the title views and clears the text.
        if (TextUtils.isEmpty(skillName)) {
            setTitleVisible(false);
            setTitle("");
            return;
        }
        // 更新指标曲线名称
        Set<String> mainSkills = mainSkillSet;
        StringBuilder indexTitleSbf = new StringBuilder();
        // Concatenates titles for the enabled indicators in mainSkillSet order; an indicator that
        // throws is logged and left out of the text.
        for (String eachSkillName : mainSkills) {
            IndexResult eachSkillData = getSkillData(eachSkillName);
            if (TextUtils.isEmpty(eachSkillName) || eachSkillData == null) {
                continue;
            }
            try {
                if (eachSkillData.enabled) {
                    String title = getIndexTitle(eachSkillData, eachSkillName);
                    String actName = buildTitle(eachSkillData, drawCandleIndex, title, true);
                    indexTitleSbf.append(actName);
                }
            } catch (Exception e) {
                AppLogger.Logger.warn(getClass().getSimpleName(), "K线添加标题异常");
            }
        }
        setTitleVisible(false);// K线暂时不支持标题!
        setTitle(indexTitleSbf.toString());
    }

    private void setTitleVisible(boolean titleVisible) {
        // The null checks cover calls made before createExtraViews has built these views;
        // titleView is made visible whatever the flag.
        if (titleText != null) {
            titleText.setVisibility(titleVisible ? VISIBLE : GONE);
        }
        if (titleImage != null) {
            titleImage.setVisibility(titleVisible ? VISIBLE : GONE);
        }
        titleView.setVisibility(VISIBLE);
    }

    /**
     * All access to skillDataMap goes through these synchronized methods, and null or empty names
     * are ignored.
     */
    private synchronized IndexResult getSkillData(String skillName) {
        IndexResult skillResultData = null;
        if (!TextUtils.isEmpty(skillName)) {
            skillResultData = skillDataMap.get(skillName);
        }
        return skillResultData;
    }

    private synchronized void putSkillData(String skillName, IndexResult data) {
        if (!TextUtils.isEmpty(skillName)) {
            skillDataMap.put(skillName, data);
        }
    }

    /**
     * Unlike putSkillData with null, this drops the key entirely.
     */
    public synchronized void removeSkillData(String skillName) {
        if (!TextUtils.isEmpty(skillName)) {
            skillDataMap.remove(skillName);
        }
    }

    /**
     * 清空指标
     */
    public void clearSkills() {
        // Only the maps and the set are cleared; layers already added to chartViewImp stay until
        // clearLayers or removeLayer runs.
        skillDataMap.clear();
        skillCurveMap.clear();
        mainSkillSet.clear();
    }

    public void showLoading2() {
        loadingBar.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingBar.setVisibility(GONE);
    }

    public void setLoadingAnimation(int loadingBackground) {
        // Sets the given resource as the spinner background, then starts the animation through
        // ViewUtils.
        loadingBar.setBackgroundResource(loadingBackground);
        ViewUtils.applyAnimation(getContext(), loadingBar, null);
    }

    /**
     * 取第一个主图指标
     */
    public String getFirstMainSkill() {
        // ArraySet keeps its values ordered by hash code, so "first" follows storage order, not
        // insertion order.
        return mainSkillSet != null && !mainSkillSet.isEmpty()
                ? mainSkillSet.valueAt(0) : "";
    }

    @Override
    public void setInjectionObject(PlaceholderLayer dataContext) {
        // The candle layer shares this data context; curves receive it at creation through
        // getInjectionObject.
        super.setInjectionObject(dataContext);
        candleLine.setChartData(dataContext);
    }

    @Override
    public void setAssistInterfaces(ChartLayer chartLayer) {
        super.setAssistInterfaces(chartLayer);
    }

    @Override
    public void setDec(int dec) {
        // The decimal count reaches every cached curve and the candle layer as their mode.
        super.setDec(dec);
        applyCurveSettings(-1, dec, -1, -1);
        candleLine.setMode(dec);
    }

    public void setDrawPointIndex(int drawPointIndex) {
        // Kept so curves created later start here too; cached curves, the cross line and the
        // coordinates' start index all move with it.
        this.drawPointIndex = drawPointIndex;
        applyCurveSettings(drawPointIndex, -1, -1, -1);
        chartViewImp.getCrossLine().setOffsetValue(drawPointIndex);
        chartViewImp.getCoordinates().setStartIndex(drawPointIndex);
    }

    public void setShowPointNumbers(int showPointNumbers) {
        // Stored for curves created later. The value goes in applyCurveSettings' last slot, which
        // calls onLayoutChanged on cached curves, matching the calls on the candle layer and the
        // cross line.
        this.showPointNumbers = showPointNumbers;
        applyCurveSettings(-1, -1, -1, showPointNumbers);
        candleLine.onLayoutChanged(showPointNumbers);
        chartViewImp.getCrossLine().onLayoutChanged(showPointNumbers);
    }

    @Override
    public final int getDrawPointIndex() {
        return candleLine.getOffset();
    }

    public final int getShowCandleNums() {
        return candleLine.getCurrentValue();
    }

    /**
     * 取主界面画图数组
     *
     * @return [drawIndex, count]
     */
    public int[] getDrawCandleIndexAndScreenCount() {
        // Returns null only when candleLine is null.
        if (candleLine != null) {
            return new int[]{candleLine.getOffset(), candleLine.getCurrentValue()};
        }
        return null;
    }

    public void setDefaultShowPointNumbers(int defaultShowPointNumbers) {
        // Passed in the third slot, which calls setMaxValue on cached curves, as is done for the
        // candle layer and the cross line below.
        this.defaultShowPointNumbers = defaultShowPointNumbers;
        applyCurveSettings(-1, -1, defaultShowPointNumbers, -1);
        candleLine.setMaxValue(defaultShowPointNumbers);
        // 光标线
        chartViewImp.getCrossLine().setMaxValue(defaultShowPointNumbers);
    }

    /**
     * -1 in any slot means "leave unchanged", so -1 itself can never be applied. The slots map in
     * order to setOffsetValue, setMode, setMaxValue and onLayoutChanged.
     */
    private void applyCurveSettings(int drawPointIndex, int dec, int showPointNumbers, int defaultShowPointNumbers) {
        for (String skill : skillCurveMap.keySet()) {
            IndicatorLayer skillCurve = skillCurveMap.get(skill);
            if (skillCurve != null) {
                if (drawPointIndex != -1) {
                    skillCurve.setOffsetValue(drawPointIndex);
                }
                if (dec != -1) {
                    skillCurve.setMode(dec);
                }
                if (showPointNumbers != -1) {
                    skillCurve.setMaxValue(showPointNumbers);
                }
                if (defaultShowPointNumbers != -1) {
                    skillCurve.onLayoutChanged(defaultShowPointNumbers);
                }
            }
        }
    }

    public List<String> getYScaleList() {
        // Always three labels. Example: extremes 13.2 and 9.8 give "13.2", "11.5", "9.8".
        List<String> descList = new ArrayList<>(3);
        // Y坐标
        int[] pair = getDrawCandleIndexAndScreenCount();
        float[] range = computeYExtremes(pair[0], pair[1]);
        float yMax = range[0];
        float yMin = range[1];
        descList.add(String.valueOf(yMax)); // 最大值
        descList.add(String.valueOf((yMax + yMin) / 2f)); // 中间值
        descList.add(String.valueOf(yMin)); // 最小值
        return descList;
    }

    /**
     * Also used as the fallback candle maximum in computeYExtremes, paired with getYMin.
     */
    public float getYMax() {
        return candleLine.getOffsetX();
    }

    public float getYMin() {
        return candleLine.getOffsetY();
    }
}
