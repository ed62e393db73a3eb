/*
 * Sub-chart view that draws one indicator group: volume bars, MACD (DIF and DEA lines plus a
 * histogram), KDJ or RSI. With chartType -2 it holds all four groups, and showLayersForType picks
 * which one is shown. The constructor stores chartType, builds only the layers for that type and
 * sets up the cross line. Callers push data through setKdjData, setMacdData, setRsiData or
 * setTrendTurnoverData. Each returns early unless matchesType accepts its group, then loads values
 * and window into the layers, sets a Y range or a scale listener, refreshes the HTML title and
 * feeds the cross-line labels.
 */
package net.valvarex.quote.chart.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.valvarex.quote.chart.entity.Group;
import net.valvarex.quote.chart.entity.Index;
import net.valvarex.quote.chart.layer.Layer;
import net.valvarex.quote.chart.layer.CanvasRenderList;
import net.valvarex.quote.chart.layer.CrossLineLayer;
import net.valvarex.quote.chart.layer.LineChartLayer;
import net.valvarex.quote.chart.layer.MacdLayer;
import net.valvarex.quote.chart.layer.PlaceholderLayer;
import net.valvarex.quote.chart.layer.SymbolSeries;
import net.valvarex.quote.chart.layer.ZoomableLayer;

import org.jetbrains.annotations.NotNull;

import unnamed.AppLogger;
import unnamed.ChartConfig;
import unnamed.ChartMath;
import unnamed.DrawableRes;
import unnamed.IndexResult;
import unnamed.NumberUtils;

public class SubChartViewItem extends ChartViewItem {

  /**
   * Null until initVolumeLayers runs, which happens only for chartType 0 or -2; each layer field
   * below is likewise built only for its own group, so any of them may be null.
   */
  private SymbolSeries turnoverElement = null;// 成交
  private MacdLayer macdElement = null;//MACD的MACD
  private LineChartLayer difElement = null;//MACD
  private LineChartLayer deaElement = null;//MACD
  private LineChartLayer kElement = null;//KDJ
  private LineChartLayer dElement = null;//KDJ
  private LineChartLayer jElement = null;//KDJ
  private LineChartLayer rsiElement1 = null;
  private LineChartLayer rsiElement2 = null;
  private LineChartLayer rsiElement3 = null;
  /**
   * Set to "VOL" by initVolumeLayers and by the String constructor after layer setup; getIndexType
   * returns it.
   */
  private String indexType;
  // 0: VOL, 2: MACD, 3: KDJ, 4: RSI, -2: 全部
  private int chartType;
  /**
   * Holds one index layer per tag, filled by getIndexLayer and reused on later bindData calls with
   * the same tag.
   */
  private final Map<String, IndexLayer> indexCache = new HashMap<>();
  /**
   * Optional; when it is null, getIndexLayer falls back to IndexChartView.
   */
  private LayerFactory indexFactory;

  /**
   * Maps an index name to a chart type for the String constructor; it never returns 0 or -2, so
   * "VOL", null and any unknown name give -1, for which setupChartType builds no indicator layers.
   */
  public static int chartTypeOf(String indexType) {
    if ("MACD".equals(indexType)) {
      return 2;
    } else if ("KDJ".equals(indexType)) {
      return 3;
    } else if ("RSI".equals(indexType)) {
      return 4;
    } else {
      return -1;
    }
  }

  public SubChartViewItem(Context context) {
    this(context, -2);
  }

  public SubChartViewItem(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    // Assigns the field and passes the same value, so items built from attributes hold all four
    // groups.
    setupChartType(chartType = -2);
  }

  public SubChartViewItem(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setupChartType(chartType = -2);
  }

  public SubChartViewItem(@NotNull Context context, String indexType) {
    // indexType is assigned only after this(...) returns, so setupChartType has already run with
    // the mapped type.
    this(context, chartTypeOf(indexType));
    this.indexType = indexType;
  }

  public SubChartViewItem(Context context, int chartType) {
    super(context);
    setupChartType(this.chartType = chartType);
  }

  @Override
  protected boolean needsCoverView() {
    return true;
  }

  /**
   * Shared setup for every indicator line: unfilled, touch-enabled, visible and given mode 13, the
   * same mode the MACD and volume layers get.
   */
  private LineChartLayer createLayer(int color) {
    LineChartLayer layer = new LineChartLayer();
    layer.setFillEnabled(false);
    layer.setLineColor(color);
    layer.setTouchEnabled(true);
    layer.setVisible2(true);
    layer.onModeChanged(13);
    return layer;
  }

  private void initKdjLayers() {
    ChartConfig config = ChartConfig.instance;
    kElement = createLayer(config.getLineTwoBlue());
    dElement = createLayer(config.getLineTwoOrange());
    jElement = createLayer(config.getLineTwoPurple());
    // Only the KDJ lines get setZeroAsMin(true); the MACD and RSI lines keep the layer default.
    kElement.setZeroAsMin(true);
    dElement.setZeroAsMin(true);
    jElement.setZeroAsMin(true);
  }

  private void initMacdLayers() {
    macdElement = new MacdLayer();
    macdElement.setAntiAlias(true);
    // Up color is passed twice and down color once, the same triple the volume bars use.
    macdElement.setColors(getUpColor(), getUpColor(), getDownColor());
    macdElement.onModeChanged(13);
    macdElement.setVisible2(true);
    ChartConfig config = ChartConfig.instance;
    difElement = createLayer(config.getLineOneBlue());
    deaElement = createLayer(config.getLineOnePurple());
  }

  private void initRsiLayers() {
    ChartConfig config = ChartConfig.instance;
    rsiElement1 = createLayer(config.getLineThreeBlue());
    rsiElement2 = createLayer(config.getLineThreeOrange());
    rsiElement3 = createLayer(config.getLineThreePurple());
  }

  private void initVolumeLayers() {
    turnoverElement = new SymbolSeries();
    turnoverElement.setAntiAlias(true);
    turnoverElement.setStrokeEnabled(true);
    turnoverElement.setVisible2(true);
    turnoverElement.setColors(getUpColor(), getUpColor(), getDownColor());
    turnoverElement.setBarWidth(3f);
    turnoverElement.onModeChanged(13);
    // Runs for chartType 0 and -2, so both start with indexType "VOL".
    setIndexType("VOL");
  }

  /**
   * 返回一个大小为2的数组，0是最大值，1是最小值
   */
  private float[] computeRange(int offset, int count, LineChartLayer... elements) {
    // Returns {0, 0} when no layer is given.
    if (elements == null || elements.length <= 0) {
      return new float[]{0, 0};
    }
    // The bounds start at the float extremes, so the first layer's bounds replace them.
    double max = -Float.MAX_VALUE, min = Float.MAX_VALUE;
    for (LineChartLayer ele : elements) {
      double[] bounds = ChartMath.minMaxOf(ele.getValues(), offset, count);
      max = Math.max(bounds[0], max);
      min = Math.min(bounds[1], min);
    }
    // Widens the range by 0.05% of max on each side. Example: max 100 and min 20 give a diff of
    // about 0.05, so about {100.05, 19.95}; max -10 gives a diff of -0.005, so max - diff is
    // -9.995 and min -20 becomes -20.005, still widening outward. A max of 0 means no widening.
    double diff = 0.0005f * max;
    double maxPercent = max >= 0 ? max + diff : max - diff;
    double minPercent = min >= 0 ? min - diff : min - Math.abs(diff);
    return new float[]{(float) maxPercent, (float) minPercent};
  }

  /**
   * KDJ bounds over count points starting at offset, taken across the K, D and J lines.
   */
  private float[] kdjRange(int offset, int count) {
    return computeRange(offset, count, kElement, dElement, jElement);
  }

  /**
   * Returns one half-height for a Y range that is symmetric around zero.
   */
  private float macdRange(int offset, int count) {
    double[] difMinMax = ChartMath.minMaxOf(difElement.getValues(), offset, count);
    double[] deaMinMax = ChartMath.minMaxOf(deaElement.getValues(), offset, count);
    double maxValue = Math.max(difMinMax[0], deaMinMax[0]);
    // Takes the larger absolute minimum of DIF and DEA, so a deep negative line sets the scale as
    // much as a high positive one.
    double minValue = Math.max(Math.abs(difMinMax[1]), Math.abs(deaMinMax[1]));
    double maxValueM = Math.max(maxValue, minValue);
    // Histogram bars past the end of the item list are skipped. Example: DIF max 2, DEA max 1.5,
    // minima -3 and -1 and a bar of -4 give max(2, 3, 4) = 4, returned as 4.2 after the 5% margin.
    for (int i = offset; i < offset + count; i++) {
      if (i < macdElement.getItems().size()) {
        maxValueM = Math.max(maxValueM, Math.abs(macdElement.getItems().get(i).getValue()));
      }
    }
    return (float) Math.abs(maxValueM) * 1.05f;
  }

  private float[] rsiRange(int offset, int count) {
    return computeRange(offset, count, rsiElement1, rsiElement2, rsiElement3);
  }

  /**
   * Looks the tag up in indexCache, asks indexFactory on a miss and falls back to a new
   * IndexChartView, so it never returns null.
   */
  private IndexLayer getIndexLayer(String tag) {
    IndexLayer layer = indexCache.get(tag);
    if (layer == null && indexFactory != null) {
      layer = indexFactory.createLayer(getContext(), tag);
    }
    if (layer == null) {
      layer = new IndexChartView();
    }
    // Stores the result under the tag even on a cache hit, so a factory-made or fallback layer is
    // created once per tag.
    indexCache.put(tag, layer);
    return layer;
  }

  /**
   * Makes the tag's index layer copy the cross line's settings, then sets a new render list
   * holding only that layer on the cross line.
   */
  private void addCrossLineLayer(String tag) {
    ZoomableLayer crossLine = getCrossLine();
    SeriesLayer indexLayer = getIndexLayer(tag);
    indexLayer.copyStyleFrom(crossLine);
    CanvasRenderList list = new CanvasRenderList();
    list.addRender(indexLayer);
    crossLine.setLayer(list);
  }

  /**
   * Builds the layer fields for the given type; -2 builds all four groups, and any value outside
   * 0, 2, 3, 4 and -2 (for example -1) builds none.
   */
  private void setupChartType(int chartType) {
    switch (chartType) {
      case 2: {
        initMacdLayers();
        break;
      }
      case 3: {
        initKdjLayers();
        break;
      }
      case 4: {
        initRsiLayers();
        break;
      }
      case 0:
        initVolumeLayers();
        break;
      case -2: {
        initVolumeLayers();
        initMacdLayers();
        initKdjLayers();
        initRsiLayers();
        break;
      }
      default:
        break;
    }
    // 配置十字线
    CrossLineLayer crossLine = getCrossLine();
    crossLine.setOffsetValue(0);
    crossLine.setMaxValue(ChartViewItem.PRIMARY_COLOR);
    crossLine.onModeChanged(13);
    crossLine.onLayoutChanged(ChartViewItem.SECONDARY_COLOR);
    crossLine.setMaxPointNum(ChartViewItem.PRIMARY_COLOR * 2);
    crossLine.setTag("SubChartView"); // 十字线图层tag
  }

  /**
   * Scale callback for KDJ: recomputes the bounds over J's current offset and display count and
   * reports them as max, then min.
   */
  private void kdjScale(Layer.OnValueChangeListener listener, float scaled, float offset) {
    if (listener != null) {
      float[] range = kdjRange(jElement.getOffset(), jElement.getDisplayCount());
      listener.onChanged(range[0], range[1]);
    }
  }

  /**
   * Reports to the listener a range symmetric around zero, computed from the histogram's visible
   * window.
   */
  private void macdScale(Layer.OnValueChangeListener listener,
                         List<MacdLayer.MacdPoint> macdPointList, float scaled, float offset) {
    if (listener != null) {
      float range = macdRange(macdElement.getOffset(), macdElement.getVisibleCount());
      // When scaled is exactly 0, the range is taken over the whole histogram list instead of the
      // visible window.
      if (scaled == 0f) {
        range = macdRange(0, macdPointList.size());
      }
      listener.onChanged(range, -range);
    }
  }

  /**
   * Down is green and up is red from ChartConfig; both feed the volume and MACD bar colors.
   */
  private int getDownColor() {
    return ChartConfig.instance.getColorGreen();
  }

  private int getUpColor() {
    return ChartConfig.instance.getColorRed();
  }

  /**
   * Same as kdjScale, but over the window of the third RSI line.
   */
  private void rsiScale(Layer.OnValueChangeListener listener, float scaled, float offset) {
    if (listener != null) {
      float[] range = rsiRange(rsiElement3.getOffset(), rsiElement3.getDisplayCount());
      listener.onChanged(range[0], range[1]);
    }
  }

  /**
   * Points the VOL title at the last item; with an empty list the index is -1.
   */
  private void refreshVolumeLabel(List<SymbolSeries.SymbolItem> items) {
    Boolean visible = ChartThreadLocals.footerVisible.get();
    // The footer flag is thread-local; this method runs from a posted Runnable, so it reads the UI
    // thread's value.
    if (visible == null || !visible) {
      setIndexTitle("VOL", items.size() - 1);
    }
  }

  /**
   * A -2 item accepts every group; any other item accepts only its own type.
   */
  private boolean matchesType(int type) {
    return chartType == type || chartType == -2;
  }

  @Override
  public void bindData(IndexResult result, String tag, int step, int pickCount,
                       Layer.OnValueChangeListener listener, int showPointNumbers) {
    // Base binding runs first, and then the tag's index layer is attached to the cross line.
    super.bindData(result, tag, step, pickCount, listener, showPointNumbers);
    addCrossLineLayer(tag);
  }

  /**
   * Builds an HTML title for MACD, KDJ or RSI. The branch is chosen by indexType or else by
   * chartType, checked in the order MACD, KDJ, RSI, so with chartType 2 the MACD branch runs even
   * for "KDJ". Other names such as "VOL" get only the base title.
   */
  @Override
  public void setIndexTitle(String indexType, int currentIndex) {
    super.setIndexTitle(indexType, currentIndex);
    if ("MACD".equals(indexType) || chartType == 2) {
      List<MacdLayer.MacdPoint> macdList = macdElement.getItems();
      List<String> difList = difElement.getValues();
      List<String> deaList = deaElement.getValues();
      String difColor = ChartMath.colorText(difElement.getLineColor());
      String deaColor = ChartMath.colorText(deaElement.getLineColor());
      int macdColor = ChartConfig.instance.getLineOneOrange();
      String macdColorText = ChartMath.colorText(macdColor);
      int textColor = ChartConfig.instance.getColorBlack();
      String htmlText = "<font color=" + ChartMath.colorText(textColor) + ">"
          + getIndexTitle(indexType) + "\t\t</font>";
      try {
        // An index outside the list shows the last point. Example: with 50 items, a currentIndex
        // of 80 or -1 gives 49; with an empty list the index is -1, get throws, and the title
        // keeps only the heading.
        int positionIndex = currentIndex;
        if (currentIndex < 0 || currentIndex >= macdList.size()) {
          positionIndex = macdList.size() - 1;
        }
        float macdValue = macdList.get(positionIndex).getValue();
        htmlText += "<font color=" + difColor + ">";
        htmlText += "DIFF:";
        htmlText += NumberUtils.formatString(difList.get(positionIndex), dec, true);
        htmlText += "</font>";
        htmlText += "&nbsp;&nbsp;&nbsp;";
        htmlText += "<font color=" + deaColor + ">";
        htmlText += "DEA:";
        htmlText += NumberUtils.formatString(deaList.get(positionIndex), dec, true);
        htmlText += "</font>";
        htmlText += "&nbsp;&nbsp;&nbsp;";
        htmlText += "<font color=" + macdColorText + ">";
        htmlText += "MACD:";
        htmlText += NumberUtils.formatDecimal(macdValue, dec, true);
        htmlText += "</font>";
      } catch (Exception e) {
        // 出错时显示已拼接的部分
      } finally {
        titleView.setText(ChartMath.htmlText(htmlText));
      }
      return;
    }
    if ("KDJ".equals(indexType) || chartType == 3) {
      String kColor = ChartMath.colorText(kElement.getLineColor());
      String dColor = ChartMath.colorText(dElement.getLineColor());
      String jColor = ChartMath.colorText(jElement.getLineColor());
      int textColor = ChartConfig.instance.getColorBlack();
      String htmlText = "<font color=" + ChartMath.colorText(textColor) + ">"
          + getIndexTitle(indexType) + "\t\t</font>";
      try {
        List<String> kList = kElement.getValues();
        List<String> dList = dElement.getValues();
        List<String> jList = jElement.getValues();
        int positionIndex = currentIndex;
        if (positionIndex < 0 || positionIndex >= kList.size()) {
          positionIndex = kList.size() - 1;
        }
        htmlText += "<font color=" + kColor + ">";
        htmlText += "K:" + NumberUtils.formatString(kList.get(positionIndex), dec, true);
        htmlText += "</font>";
        htmlText += "&nbsp;&nbsp;&nbsp;";
        htmlText += "<font color=" + dColor + ">";
        htmlText += "D:" + NumberUtils.formatString(dList.get(positionIndex), dec, true);
        htmlText += "</font>";
        htmlText += "&nbsp;&nbsp;&nbsp;";
        htmlText += "<font color=" + jColor + ">";
        htmlText += "J:" + NumberUtils.formatString(jList.get(positionIndex), dec, true);
        htmlText += "</font>";
      } catch (Exception e) {
        // 出错时显示已拼接的部分
      } finally {
        titleView.setText(ChartMath.htmlText(htmlText));
      }
      return;
    }
    if ("RSI".equals(indexType) || chartType == 4) {
      String rsi1Color = ChartMath.colorText(rsiElement1.getLineColor());
      String rsi2Color = ChartMath.colorText(rsiElement2.getLineColor());
      String rsi3Color = ChartMath.colorText(rsiElement3.getLineColor());
      int textColor = ChartConfig.instance.getColorBlack();
      String htmlText = "<font color=" + ChartMath.colorText(textColor) + ">"
          + getIndexTitle(indexType) + "\t\t</font>";
      try {
        List<String> rsi1List = rsiElement1.getValues();
        List<String> rsi2List = rsiElement2.getValues();
        List<String> rsi3List = rsiElement3.getValues();
        int positionIndex = currentIndex;
        if (positionIndex < 0 || positionIndex >= rsi1List.size()) {
          positionIndex = rsi1List.size() - 1;
        }
        htmlText += "<font color=" + rsi1Color + ">";
        htmlText += getIndexTitleAt(indexType, 0) + ":";
        // Empty RSI strings show "--" instead of a formatted number; the line labels come from
        // getIndexTitleAt with line numbers 0 to 2.
        htmlText += TextUtils.isEmpty(rsi1List.get(positionIndex)) ? "--" : NumberUtils.formatString(
            rsi1List.get(positionIndex), dec, true);
        htmlText += "</font>";
        htmlText += "&nbsp;&nbsp;&nbsp;";
        htmlText += "<font color=" + rsi2Color + ">";
        htmlText += getIndexTitleAt(indexType, 1) + ":";
        htmlText += TextUtils.isEmpty(rsi2List.get(positionIndex)) ? "--" : NumberUtils.formatString(
            rsi2List.get(positionIndex), dec, true);
        htmlText += "</font>";
        htmlText += "&nbsp;&nbsp;&nbsp;";
        htmlText += "<font color=" + rsi3Color + ">";
        htmlText += getIndexTitleAt(indexType, 2) + ":";
        htmlText += TextUtils.isEmpty(rsi3List.get(positionIndex)) ? "--" : NumberUtils.formatString(
            rsi3List.get(positionIndex), dec, true);
        htmlText += "</font>";
      } catch (Exception e) {
        // 出错时显示已拼接的部分
      } finally {
        titleView.setText(ChartMath.htmlText(htmlText));
      }
    }
  }

  /**
   * Replaces the view's layers with one group's layers. The group's fields must already be built,
   * meaning chartType equals type or is -2. Any type outside 0, 2, 3 and 4 shows curveSet.
   */
  public void showLayersForType(int type) {
    chartViewImp.clearLayers();
    switch (type) {
      case 3:
        chartViewImp.addLayer(kElement);
        chartViewImp.addLayer(dElement);
        chartViewImp.addLayer(jElement);
        break;

      case 2:
        chartViewImp.addLayer(difElement);
        chartViewImp.addLayer(deaElement);
        chartViewImp.addLayer(macdElement);
        break;

      case 4:
        chartViewImp.addLayer(rsiElement1);
        chartViewImp.addLayer(rsiElement2);
        chartViewImp.addLayer(rsiElement3);
        break;

      case 0:
        chartViewImp.addLayer(turnoverElement);
        break;

      default:
        chartViewImp.addLayer(curveSet);
        break;
    }
  }

  /**
   * Uses the current thread's Group to map an index name to its display title; returns the name
   * unchanged when there is no group or no match.
   */
  protected String getIndexTitle(String name) {
    Group group = ChartThreadLocals.currentGroup.get();
    if (group != null) {
      Index index = group.findIndexBy(name);
      if (index != null) {
        name = index.getTitle();
      }
    }
    return name;
  }

  /**
   * Same lookup as getIndexTitle, but returns the title of line which of the index.
   */
  protected String getIndexTitleAt(String name, int which) {
    Group group = ChartThreadLocals.currentGroup.get();
    if (group != null) {
      Index index = group.findIndexBy(name);
      if (index != null) {
        name = index.getLineTitle(which);
      }
    }
    return name;
  }

  @Override
  protected int getCoverBackgroundResId() {
    return DrawableRes.coverBackground;
  }

  /**
   * 获取当前的指标名称
   */
  public String getIndexType() {
    return indexType;
  }

  public SymbolSeries getTrendTurnoverElement() {
    return turnoverElement;
  }

  /**
   * Loads the K, D and J series with the same offset and window, then updates the axis data, the
   * cross-line labels and the title.
   */
  public void setKdjData(List<String> kdjListK, List<String> kdjListD, List<String> kdjListJ,
                         int offset, int currentValue, int maxValue,
                         final Layer.OnValueChangeListener listener) {
    if (!matchesType(3)) {
      return;
    }

    kElement.setValues(kdjListK);
    kElement.setOffsetValue(offset);
    kElement.setMaxValue(currentValue);
    kElement.onLayoutChanged(maxValue);
    dElement.setValues(kdjListD);
    dElement.setOffsetValue(offset);
    dElement.setMaxValue(currentValue);
    dElement.onLayoutChanged(maxValue);
    jElement.setValues(kdjListJ);
    jElement.setOffsetValue(offset);
    jElement.setMaxValue(currentValue);
    jElement.onLayoutChanged(maxValue);
    // Only J gets the scale listener; kdjScale still reads all three lines for the range.
    jElement.setListener((scaled, scaleOffset) -> kdjScale(listener, scaled, scaleOffset));

    chartViewImp.setCoordinateDataList(kdjListJ);
    chartViewImp.postInvalidate();

    setCurrentSkillType("KDJ");

    // The title points at the last visible point: offset 20 and maxValue 60 give index 79.
    Boolean visible = ChartThreadLocals.footerVisible.get();
    if (visible == null || !visible) {
      setIndexTitle("KDJ", offset + maxValue - 1);
    }

    // The cross line and the coordinates both take their labels from J's values.
    getCrossLine().setLabels(kdjListJ);
    getCoordinates().setLabels(kdjListJ);

    postInvalidate();
  }

  /**
   * Loads DIF, DEA and the histogram with a shared window and sets a Y range symmetric around
   * zero.
   */
  public void setMacdData(List<String> difList, List<String> deaList,
                          List<MacdLayer.MacdPoint> macdList, int offset, int currentValue, int maxValue,
                          final Layer.OnValueChangeListener listener) {
    if (!matchesType(2)) {
      return;
    }

    difElement.setValues(difList);
    difElement.setOffsetValue(offset);
    difElement.setMaxValue(currentValue);
    difElement.onLayoutChanged(maxValue);
    deaElement.setValues(deaList);
    deaElement.setOffsetValue(offset);
    deaElement.setMaxValue(currentValue);
    deaElement.onLayoutChanged(maxValue);
    macdElement.setItems(macdList);
    macdElement.setOffsetValue(offset);
    macdElement.setMaxValue(currentValue);
    macdElement.onLayoutChanged(maxValue);
    // The listener captures macdList so macdScale can fall back to the whole series.
    macdElement.setListener((scaled, scaleOffset) -> macdScale(listener, macdList, scaled, scaleOffset));

    setCurrentSkillType("MACD");
    // maxValue is used as the point count. If the visible window gives 0, for example when every
    // value there is zero, the whole list is used instead.
    float range = macdRange(offset, maxValue);
    if (range == 0f) {
      range = macdRange(0, macdList.size());
    }

    chartViewImp.setYMax(range);
    chartViewImp.setYMin(-range);
    chartViewImp.setCoordinateDataList(macdElement.getItems());
    chartViewImp.postInvalidate();

    Boolean visible = ChartThreadLocals.footerVisible.get();
    if (visible == null || !visible) {
      setIndexTitle("MACD", offset + maxValue - 1);
    }

    // Cross-line labels are the histogram values as strings, one per point, in list order.
    List<String> macdStringList = new ArrayList<>();
    for (int n = 0; n < macdList.size(); ++n) {
      macdStringList.add(String.valueOf(macdList.get(n).getValue()));
    }
    getCrossLine().setLabels(macdStringList);

    postInvalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Same flow as setKdjData, applied to three RSI lines, except that a type mismatch is logged
   * before returning.
   */
  public void setRsiData(List<String> rsi6List, List<String> rsi12List, List<String> rsi24List,
                         int offset, int currentValue, int maxValue,
                         final Layer.OnValueChangeListener listener) {
    if (!matchesType(4)) {
      AppLogger.logger.d(getClass().getSimpleName(), "不匹配RSI的ChartType=" + chartType);
      return;
    }

    rsiElement1.setValues(rsi6List);
    rsiElement1.setOffsetValue(offset);
    rsiElement1.setMaxValue(currentValue);
    rsiElement1.onLayoutChanged(maxValue);
    rsiElement2.setValues(rsi12List);
    rsiElement2.setOffsetValue(offset);
    rsiElement2.setMaxValue(currentValue);
    rsiElement2.onLayoutChanged(maxValue);
    rsiElement3.setValues(rsi24List);
    rsiElement3.setOffsetValue(offset);
    rsiElement3.setMaxValue(currentValue);
    rsiElement3.onLayoutChanged(maxValue);
    // The scale listener is attached to the third line only.
    rsiElement3.setListener((scaled, scaleOffset) -> rsiScale(listener, scaled, scaleOffset));
    setCurrentSkillType("RSI");

    chartViewImp.setCoordinateDataList(rsiElement3.getValues());
    chartViewImp.postInvalidate();

    Boolean visible = ChartThreadLocals.footerVisible.get();
    if (visible == null || !visible) {
      setIndexTitle("RSI", offset + maxValue - 1);
    }

    // Cross-line labels come from the first RSI series, while the axis data uses the third.
    getCrossLine().setLabels(rsi6List);

    postInvalidate();
    AppLogger.logger.d(getClass().getSimpleName(), "匹配并更新RSI的SubChartViewItem对象数据");
  }

  /**
   * Sets the max value on every built group this item accepts; a -2 item updates all four.
   */
  public void setDefaultShowPointNumbers(int max) {
    if (matchesType(0)) {
      turnoverElement.setMaxValue(max);
    }
    if (matchesType(2)) {
      deaElement.setMaxValue(max);
      difElement.setMaxValue(max);
      macdElement.setMaxValue(max);
    }
    if (matchesType(3)) {
      kElement.setMaxValue(max);
      dElement.setMaxValue(max);
      jElement.setMaxValue(max);
    }
    if (matchesType(4)) {
      rsiElement1.setMaxValue(max);
      rsiElement2.setMaxValue(max);
      rsiElement3.setMaxValue(max);
    }
  }

  /**
   * Moves only the volume and MACD layers; KDJ and RSI keep the offset set along with their data.
   */
  public void setDrawPointIndex(int offset) {
    if (matchesType(0)) {
      turnoverElement.setOffsetValue(offset);
    }
    if (matchesType(2)) {
      difElement.setOffsetValue(offset);
      deaElement.setOffsetValue(offset);
      macdElement.setOffsetValue(offset);
    }
  }

  public void setIndexType(String indexType) {
    this.indexType = indexType;
  }

  /**
   * The null checks are needed because only the groups for chartType were built.
   */
  @Override
  public void setInjectionObject(PlaceholderLayer placeholderLayer) {
    super.setInjectionObject(placeholderLayer);

    ZoomableLayer tmpLayer;

    tmpLayer = turnoverElement;
    if (tmpLayer != null) {
      tmpLayer.setChartData(placeholderLayer);
    }

    tmpLayer = macdElement;
    if (tmpLayer != null) {
      tmpLayer.setChartData(placeholderLayer);
    }

    tmpLayer = deaElement;
    if (tmpLayer != null) {
      tmpLayer.setChartData(placeholderLayer);
    }

    tmpLayer = difElement;
    if (tmpLayer != null) {
      tmpLayer.setChartData(placeholderLayer);
    }

    tmpLayer = kElement;
    if (tmpLayer != null) {
      tmpLayer.setChartData(placeholderLayer);
    }

    tmpLayer = dElement;
    if (tmpLayer != null) {
      tmpLayer.setChartData(placeholderLayer);
    }

    tmpLayer = jElement;
    if (tmpLayer != null) {
      tmpLayer.setChartData(placeholderLayer);
    }

    tmpLayer = rsiElement1;
    if (tmpLayer != null) {
      tmpLayer.setChartData(placeholderLayer);
    }

    tmpLayer = rsiElement2;
    if (tmpLayer != null) {
      tmpLayer.setChartData(placeholderLayer);
    }

    tmpLayer = rsiElement3;
    if (tmpLayer != null) {
      tmpLayer.setChartData(placeholderLayer);
    }
  }

  /**
   * Pushes the visible point count through onLayoutChanged to each group this item accepts.
   */
  public void setShowPointNumber(int maxValue) {
    if (matchesType(0)) {
      turnoverElement.onLayoutChanged(maxValue);
    }
    if (matchesType(2)) {
      deaElement.onLayoutChanged(maxValue);
      difElement.onLayoutChanged(maxValue);
      macdElement.onLayoutChanged(maxValue);
    }
    if (matchesType(3)) {
      kElement.onLayoutChanged(maxValue);
      dElement.onLayoutChanged(maxValue);
      jElement.onLayoutChanged(maxValue);
    }
    if (matchesType(4)) {
      rsiElement1.onLayoutChanged(maxValue);
      rsiElement2.onLayoutChanged(maxValue);
      rsiElement3.onLayoutChanged(maxValue);
    }
  }

  /**
   * getIndexLayer uses the factory only on cache misses, so tags already cached keep their layer.
   */
  public void setSpecialIndexContainerFactory(LayerFactory factory) {
    indexFactory = factory;
  }

  /**
   * Ignored unless the item accepts volume; the bars are reset to start at offset 0.
   */
  public void setTrendTurnoverData(final List<SymbolSeries.SymbolItem> items) {
    if (matchesType(0)) {
      turnoverElement.setItems(items);
      turnoverElement.setOffsetValue(0);

      // The title refresh is posted, so it runs on the UI thread after this call returns.
      post(() -> refreshVolumeLabel(items));
    }
  }
}
