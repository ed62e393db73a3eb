/*
 * Hosts a coordinate grid, a list of data layers and a crosshair layer, and keeps their value
 * range and content bounds in step. Each frame, onDraw resizes every layer to the view and renders
 * the grid, then the layers in insertion order, then the grid labels and last the crosshair.
 * setYMax, setYMin and setContentBounds push their values to the grid, the crosshair and all
 * current layers, and addLayer applies the stored values to a layer as it joins. Touch goes to the
 * crosshair alone unless scrolling is enabled or two or more pointers are down.
 */
package net.valvarex.quote.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.valvarex.quote.chart.layer.Layer;
import net.valvarex.quote.chart.layer.Coordinates;
import net.valvarex.quote.chart.layer.CrossLineLayer;

/**
 * 图表的绘制视图：先画坐标网格，再按加入顺序画各图层，然后画坐标文字和十字线。
 * 图层的尺寸沿用 Layer 的约定：width 为纵向（数值方向）长度，height 为横向长度；
 * 内容边距 setContentBounds(left, top, right, bottom) 传给各图层的 setPadding。
 */
public class ChartViewImp extends View {
    private final Coordinates coordinates;
    private final CrossLineLayer crossLine;
    private final CopyOnWriteArrayList<Layer> layers = new CopyOnWriteArrayList<>();
    private final int contentPaddingBottom;
    private int boundLeft;
    private int boundTop;
    private int boundRight;
    private int boundBottom;
    private boolean scrollEnabled = false;
    private float yMax = 0f;
    private float yMin = 0f;
    private float dataMax = 0f;
    private float dataMin = 0f;
    private int latitudeNumber = 3;
    private int longitudeNumber = 2;

    public ChartViewImp(Context context, boolean withShadow, int contentPaddingBottom) {
        super(context);
        this.contentPaddingBottom = contentPaddingBottom;
        // Only the bottom bound starts non-zero; applyBounds hands it to the grid and the
        // crosshair, since no layer exists yet.
        this.boundBottom = contentPaddingBottom;
        coordinates = new Coordinates(context);
        coordinates.setHorizontalLineCount(latitudeNumber);
        coordinates.setVerticalLineCount(longitudeNumber);
        crossLine = new CrossLineLayer();
        if (withShadow) {
            setElevation(2f);
        }
        setBackgroundColor(Color.TRANSPARENT);
        applyBounds();
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public CrossLineLayer getCrossLine() {
        return crossLine;
    }

    /** 数据图层（不含坐标与十字线），按绘制顺序 */
    public List<Layer> getChildren() {
        return layers;
    }

    public void addLayer(Layer layer) {
        if (layer != null && !layers.contains(layer)) {
            // Layer.setPadding takes top, left, bottom, right. The view's left bound therefore
            // becomes the layer's paddingTop and its top bound becomes paddingLeft, which fits
            // layers that run items along height and values along width.
            layer.setPadding(boundLeft, boundTop, boundRight, boundBottom);
            // The range is copied only once it spans something; while max equals min, as both do
            // at 0 initially, the layer keeps its own bounds.
            if (yMax != yMin) {
                layer.setOffsetX(yMax);
                layer.setOffsetY(yMin);
            }
            layers.add(layer);
        }
        postInvalidate();
    }

    public void removeLayer(Layer layer) {
        if (layer != null) {
            layers.remove(layer);
        }
        postInvalidate();
    }

    public void clearLayers() {
        layers.clear();
        postInvalidate();
    }

    /** 坐标及十字线使用的数据（横轴标签、数值） */
    public void setCoordinateDataList(List<?> list) {
        coordinates.setLabels(list);
        postInvalidate();
    }

    public void setCoordinateScaleAdapter(Coordinates.LabelFormatter<?> adapter) {
        coordinates.setLabelFormatter(adapter);
        postInvalidate();
    }

    /** 纵向网格线（经线）数量 */
    public void setCoordinateLongitudeNum(int num) {
        longitudeNumber = num;
        coordinates.setVerticalLineCount(num);
        postInvalidate();
    }

    /** 横向网格线（纬线）数量 */
    public void setCoordinateLatitudeNum(int num) {
        latitudeNumber = num;
        coordinates.setHorizontalLineCount(num);
        postInvalidate();
    }

    public int getLatitudeNumber() {
        return latitudeNumber;
    }

    public int getLongitudeNumber() {
        return longitudeNumber;
    }

    public void setCoordinateLineColor(int color) {
        coordinates.setHorizontalLineColor(color);
        coordinates.setVerticalLineColor(color);
        postInvalidate();
    }

    /** 坐标的数值上限（坐标文字、十字线与各图层按它换算；之后加入的图层也取它） */
    public void setYMax(float max) {
        // Does not redraw. A later refresh can replace this bound on layers whose onReset
        // recomputes it, such as MacdLayer and SymbolSeries with touch enabled.
        yMax = max;
        coordinates.setOffsetX(max);
        crossLine.setOffsetX(max);
        for (Layer layer : layers) {
            layer.setOffsetX(max);
        }
    }

    public void setYMin(float min) {
        yMin = min;
        coordinates.setOffsetY(min);
        crossLine.setOffsetY(min);
        for (Layer layer : layers) {
            layer.setOffsetY(min);
        }
    }

    public float getYMax() {
        return yMax;
    }

    public float getYMin() {
        return yMin;
    }

    public void setDataMax(float max) {
        // dataMax and dataMin are only stored and returned; nothing in this view draws with them.
        dataMax = max;
    }

    public void setDataMin(float min) {
        dataMin = min;
    }

    public float getDataMax() {
        return dataMax;
    }

    public float getDataMin() {
        return dataMin;
    }

    public void setContentBounds(int left, int top, int right, int bottom) {
        boundLeft = left;
        boundTop = top;
        boundRight = right;
        boundBottom = bottom;
        applyBounds();
        postInvalidate();
    }

    private void applyBounds() {
        coordinates.setPadding(boundLeft, boundTop, boundRight, boundBottom);
        crossLine.setPadding(boundLeft, boundTop, boundRight, boundBottom);
        for (Layer layer : layers) {
            // Take a 400 by 300 view with bounds 20, 10, 30, 40. A layer gets paddings top 20,
            // left 10, bottom 30, right 40, which leaves a 350-wide item span and a 250-high value
            // span starting at y 10.
            layer.setPadding(boundLeft, boundTop, boundRight, boundBottom);
        }
    }

    public int getChartViewPaddingEnd() {
        return boundRight;
    }

    /**
     * Returns the constructor's value even after setContentBounds changes the bottom bound.
     */
    public int getContentPaddingBottom() {
        return contentPaddingBottom;
    }

    public void setCustomBackground(int res) {
        setBackgroundColor(res);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    /** 各图层按当前可见范围重算上下限后重绘 */
    public void refresh() {
        for (Layer layer : layers) {
            // Only layers that override onReset do anything here; the base Layer version is empty.
            layer.onReset();
        }
        postInvalidate();
    }

    private void layout(Layer layer) {
        // Width receives the view's height and height receives its width, following the layer
        // convention. Layer.setWidth and setHeight pass the same size down to every child.
        layer.setWidth(getHeight());
        layer.setHeight(getWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until layout has given the view a size.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        layout(coordinates);
        coordinates.render(canvas);
        for (Layer layer : layers) {
            layout(layer);
            layer.render(canvas);
        }
        coordinates.drawLabels(canvas);
        layout(crossLine);
        crossLine.render(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With scrolling off, a single-pointer gesture only moves the crosshair. Returning true
        // keeps the rest of the gesture's events coming to this view.
        if (!scrollEnabled && event.getPointerCount() < 2) {
            crossLine.onTouchDown(event);
            invalidate();
            return true;
        }
        for (Layer layer : layers) {
            // Each layer receives onTouchDown and onTouchUp with the same event, so both overrides
            // see every action: down, move and up alike.
            layer.onTouchDown(event);
            layer.onTouchUp(event);
        }
        crossLine.onTouchDown(event);
        invalidate();
        return true;
    }
}
