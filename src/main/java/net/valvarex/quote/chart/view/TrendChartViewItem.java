/*
 * Line chart item that draws a filled, gradient price line and an unfilled gold second line, both
 * fed from a ChartDataSource. setPriceData re-attaches the two layers and loads prices from
 * getNames() and second-line values from getLabels(), each starting at offset 0.
 * setPriceDataWithScale also derives the Y bounds, preferring the "leftscale" axis list over the
 * source's own min and max, and configures axis labels and grid counts. Window and range setters
 * update both lines together, and syncCrossLine copies the price line's window to the cross line.
 */
package net.valvarex.quote.chart.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import net.valvarex.quote.chart.layer.Coordinates;
import net.valvarex.quote.chart.layer.CrossLineLayer;
import net.valvarex.quote.chart.layer.LineChartLayer;
import net.valvarex.quote.chart.layer.PlaceholderLayer;
import net.valvarex.quote.chart.layer.ZoomableLayer;

import org.jetbrains.annotations.NotNull;

import unnamed.ChartConfig;
import unnamed.ChartMath;
import unnamed.NumberUtils;

public class TrendChartViewItem extends ChartViewItem {

  private LineChartLayer priceLineElement;// 价格
  private LineChartLayer secondLineElement;

  public TrendChartViewItem(@NotNull Context context) {
    // Uses ChartMath.dimenPxFrom(context, 10) as the right padding.
    this(context, ChartMath.dimenPxFrom(context, 10));
  }

  public TrendChartViewItem(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    initLayers(context, getPaddingBottom());
  }

  public TrendChartViewItem(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initLayers(context, getPaddingBottom());
  }

  public TrendChartViewItem(Context context, int paddingRight) {
    super(context, true, paddingRight);
    initLayers(context, paddingRight);
  }

  /**
   * Both lines get the same right padding, a fixed 2.5 stroke width and touch turned off.
   */
  private void initLayers(Context context, int paddingRight) {
    priceLineElement = new LineChartLayer();
    priceLineElement.setPaddingRight(paddingRight);
    priceLineElement.setFillEnabled(true);
    ChartConfig config = ChartConfig.instance;
    // Sets the price line's color and fill gradient, so it must run after priceLineElement is
    // created.
    setLineRange(config.getColorBlue(), config.getColorLightBlue());
    priceLineElement.setTouchEnabled(false);
    priceLineElement.setFixedStrokeWidth(2.5f);
    priceLineElement.setVisible2(true);

    secondLineElement = new LineChartLayer();
    secondLineElement.setPaddingRight(paddingRight);
    secondLineElement.setFillEnabled(false);
    secondLineElement.setLineColor(config.getColorGold());
    secondLineElement.setTouchEnabled(false);
    secondLineElement.setFixedStrokeWidth(2.5f);
    secondLineElement.setVisible2(true);

    chartViewImp.setScrollEnabled(true);
    // 配置十字线
    CrossLineLayer crossLine = getCrossLine();
    crossLine.setOffsetValue(0);
    crossLine.setTag("TrendChartView"); // 十字线图层tag
  }

  /**
   * Call this after the price line's window changes; the cross line takes its point count and
   * offset and is shifted by half an item width.
   */
  public void syncCrossLine() {
    chartViewImp.getCrossLine().setMaxPointNum(priceLineElement.getDisplayCount());
    chartViewImp.getCrossLine().setOffsetValue(priceLineElement.getOffset());
    chartViewImp.getCrossLine().setOffsetX2(priceLineElement.getItemWidth() / 2f);
  }

  @Override
  protected boolean isChartVisible() {
    return false;
  }

  @Override
  protected void handleIndexClick(String indexText) {
  }

  /**
   * The draw index is the price line's offset; the second line follows it through the shared
   * setters.
   */
  @Override
  public final int getDrawPointIndex() {
    return priceLineElement.getOffset();
  }

  /**
   * Sends the bounds and the decimal count to both lines and to the view's Y axis.
   */
  public void setYRange(float upMax, float useMin, int dec) {
    priceLineElement.setPosition(upMax, useMin, dec);
    secondLineElement.setPosition(upMax, useMin, dec);
    chartViewImp.setYMax(upMax);
    chartViewImp.setYMin(useMin);
  }

  public void setPriceDataWithScale(ChartDataSource dataSource, int xValueCount, int yValueCount,
                                    int dec, CoordinateScaleFactory<String> factory) {
    setPriceData(dataSource);
    float noPaddingMin = (float) dataSource.getMinValue();
    float noPaddingMax = (float) dataSource.getMaxValue();
    // The axis list runs from top to bottom: for ["12.50", "12.00", "11.50"], the first entry
    // gives 12.50 as the max and the last gives 11.50 as the min. With fewer than two entries, the
    // source's own bounds remain.
    List<String> axisYList = (List) dataSource.getSeriesData(3, 2).get("leftscale");
    if (axisYList != null && axisYList.size() >= 2) {
      noPaddingMin = NumberUtils.parseFloat(axisYList.get(axisYList.size() - 1));
      noPaddingMax = NumberUtils.parseFloat(axisYList.get(0));
    }
    setYRange(noPaddingMin, noPaddingMax, dec);

    if (factory != null) {
      // factory.create receives the axis list as read, even when it is null.
      Coordinates.LabelFormatter<String> adapter = factory.create(axisYList);
      chartViewImp.setCoordinateScaleAdapter(adapter);
    }
    chartViewImp.setCoordinateLongitudeNum(xValueCount);
    chartViewImp.setCoordinateLatitudeNum(yValueCount);
    chartViewImp.setCoordinateLineColor(ChartConfig.instance.getColorLightGrey());
  }

  /**
   * The same break indices go to both lines.
   */
  public void setLineBreakList(List<Integer> breakList) {
    if (priceLineElement != null) {
      priceLineElement.setBreakIndices(breakList);
    }
    if (secondLineElement != null) {
      secondLineElement.setBreakIndices(breakList);
    }
  }

  public void setLineRange(int startColor, int endColor) {
    priceLineElement.setLineColor(startColor);
    priceLineElement.setGradient(startColor, endColor, 30);
  }

  /**
   * Clears all layers first; the second line is added before the price line.
   */
  public void setPriceData(ChartDataSource dataSource) {
    chartViewImp.clearLayers();
    chartViewImp.addLayer(secondLineElement);
    chartViewImp.addLayer(priceLineElement);

    List<String> prices = dataSource.getNames();

    // Second-line values come from getLabels() and prices from getNames(); the axis data list is
    // the prices.
    secondLineElement.setValues(dataSource.getLabels());
    secondLineElement.setOffsetValue(0);

    priceLineElement.setValues(prices);
    priceLineElement.setOffsetValue(0);

    chartViewImp.setCoordinateDataList(prices);
  }

  /**
   * Both lines share the window size, so they stay aligned.
   */
  public final void setShowPointNumbers(int max) {
    priceLineElement.onLayoutChanged(max);
    secondLineElement.onLayoutChanged(max);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public final LineChartLayer getPriceLineElement() {
    return priceLineElement;
  }

  public final void setDefaultShowPointNumbers(int count) {
    priceLineElement.setMaxValue(count);
    secondLineElement.setMaxValue(count);
  }

  @Override
  public void setInjectionObject(PlaceholderLayer placeholderLayer) {
    // Each line is given the placeholder after the base class receives it.
    super.setInjectionObject(placeholderLayer);
    ZoomableLayer tmpLayer;
    tmpLayer = priceLineElement;
    if (tmpLayer != null) {
      tmpLayer.setChartData(placeholderLayer);
    }
    tmpLayer = secondLineElement;
    if (tmpLayer != null) {
      tmpLayer.setChartData(placeholderLayer);
    }
  }
}
