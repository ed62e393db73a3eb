/*
 * A zoomable layer that can mirror another layer's settings so it draws in step with that layer.
 */
package net.valvarex.quote.chart.view;

import net.valvarex.quote.chart.layer.ZoomableLayer;

public abstract class SeriesLayer extends ZoomableLayer {

  protected ZoomableLayer baseLayer;
  protected int layerIndex = 0;

  /**
   * Stores layer as baseLayer and copies its max scroll, max, current, offset and min values and
   * its top and bottom padding through this layer's own setters.
   */
  public void copyStyleFrom(ZoomableLayer layer) {
    baseLayer = layer;
    layerIndex = layer.getMaxScroll();
    setMaxValue(baseLayer.getMaxValue());
    onLayoutChanged(baseLayer.getCurrentValue());
    setOffsetValue(baseLayer.getOffset());
    onModeChanged(baseLayer.getMinValue());
    setPaddingTop(baseLayer.getPaddingTop());
    setPaddingBottom(baseLayer.getPaddingBottom());
  }

  @Override
  public int getMaxScroll() {
    return layerIndex;
  }
}
