/*
 * Builds and drives the child layers that draw one indicator's series on the chart. Seven
 * SparseArray pools hold reusable layers per kind, keyed by a slot number that counts from 0
 * within each kind. updateFromData walks the series list alongside the value arrays, sends each
 * series to a pooled layer by its kind, fills that layer and adds it as a child again. Offset,
 * origin, mode, touch and event calls are passed on to every child, while the group and sub-group
 * indices are pushed straight into all pools. Layers created later copy the state held in the
 * fields through applyCommonStyle.
 */
package net.valvarex.quote.chart.layer;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChartConfig;
import unnamed.ChartMath;
import unnamed.IndexResult;
import unnamed.NumberUtils;
import unnamed.SeriesData;

/**
 * 指标层
 */
public class IndicatorLayer extends ZoomableLayer implements LayerFilter{

    /**
     * Delegate for accepts; without it accepts returns false.
     */
    private LayerFilter filter;
    /**
     * Receives bar layers through onLayerUpdated and symbol layers through onLayerBound, before
     * this class sets their colours.
     */
    private LayerCallback styleDecorator;
    /**
     * Supplies symbol sizes; when null, resolveSpacing throws and updateSymbolSeries uses its
     * fallback size.
     */
    private LayerValueProvider spacingProvider;
    /**
     * Serves two roles: it returns the icon resource id and it formats each marker layer.
     */
    private ChartEventListener iconResolver;
    /**
     * Told about each dot layer together with the indicator name.
     */
    private LayerTextListener labelCallback;
    /**
     * Value from setMaxValue, pushed into every pooled layer; icon and dot updates also use it as
     * the layout width while lineWidth is 0.
     */
    private int groupIndex;
    /**
     * Value from setOffsetValue, pushed into every pooled layer and returned by getOffset.
     */
    private int subGroupIndex;
    /**
     * Last width given to onLayoutChanged; 0 means none was given yet.
     */
    private int lineWidth;
    /**
     * Last provider from setValueProvider, kept so that layers created later get it as well.
     */
    private ValueProvider styleConfig;
    /**
     * Last value from onModeChanged, passed to new layers; starts at 30.
     */
    private int pointRadius = 30;

    /**
     * -1 means setMode was never called, so new layers keep their own mode.
     */
    private int zOrder = -1;

    /**
     * Pool keys are per-kind slot numbers; the constructor arguments are only capacity hints.
     */
    private final SparseArray<DotChartLayer> lineSeries = new SparseArray<>(5);
    private final SparseArray<LineChartLayer> barSeries = new SparseArray<>(8);
    /**
     * Starts empty and is filled lazily with PolylineLayer instances when a bar series is also a
     * line.
     */
    private final SparseArray<LineChartLayer> secondaryBarSeries = new SparseArray<>();
    private final SparseArray<LabelChartLayer> labelSeries = new SparseArray<>(8);
    private final SparseArray<SymbolSeries> symbolSeries = new SparseArray<>(8);
    private final SparseArray<StaticLayer> ohlcSeries = new SparseArray<>(8);
    private final SparseArray<MarkerChartLayer> iconSeries = new SparseArray<>(8);

    /**
     * Pre-creates five layers of each kind except secondary bars; each create method styles its
     * layer and adds it as a child.
     */
    public IndicatorLayer() {
        for (int i = 0; i < 5; i++) {
            DotChartLayer lineLayer = createLineSeries();
            LineChartLayer barLayer = createBarSeries(false);
            LabelChartLayer labelLayer = createLabelSeries();
            MarkerChartLayer iconLayer = createIconSeries();

            lineSeries.put(i, lineLayer);
            barSeries.put(i, barLayer);
            labelSeries.put(i, labelLayer);
            iconSeries.put(i, iconLayer);
        }
        // Fills slots 0 to 4 of the symbol and OHLC pools.
        for (int i = 0; i < 5; i++) {
            SymbolSeries symbolLayer = createSymbolSeries();
            StaticLayer ohlcLayer = createOhlcSeries();

            symbolSeries.put(i, symbolLayer);
            ohlcSeries.put(i, ohlcLayer);
        }

    }

    /**
     * One empty list shared by every layer cleared in clearSeries.
     */
    private static final List<String> EMPTY_STRINGS = new ArrayList<String>(0);
    /**
     * Collects the positions whose value is at or above 1.40737488355327E14 and returns null, not
     * an empty list, when there are none. For example [1.0, 2e14, 3.0] gives [1]; the result goes
     * to setBreakIndices.
     */
    private List<Integer> findInvalidIndices(double[] values) {
        List<Integer> indexes = new ArrayList<>(values.length);
        for (int i = 0, len = values.length; i < len; i++) {
            if (values[i] >= 1.40737488355327E14) {
                indexes.add(i);
            }
        }
        return indexes.size() == 0 ? null : indexes;
    }
    /**
     * The secondary flag picks the PolylineLayer subclass; either way the layer starts unfilled
     * with a fixed default colour, common styling and a place among the children.
     */
    private LineChartLayer createBarSeries(boolean secondary) {
        LineChartLayer barLayer;
        if (secondary) {
            barLayer = new PolylineLayer();
        } else {
            barLayer = new LineChartLayer();
        }
        barLayer.setFillEnabled(false);

        barLayer.setLineColor(parseColorOrDefault("#d79e15"));
        applyCommonStyle(barLayer);
        addChild(barLayer);
        return barLayer;
    }

    /**
     * Grows the given pool lazily, so a slot past the pre-created five gets a new layer that is
     * stored for later passes.
     */
    private LineChartLayer getOrCreateBarSeries(boolean secondary, int index, SparseArray<LineChartLayer> barSeries) {
        LineChartLayer barLayer = barSeries.get(index);
        if (barLayer == null) {
            barLayer = createBarSeries(secondary);
            barSeries.put(index, barLayer);
        }
        return barLayer;
    }
    /**
     * Turns a series into one symbol item per primary value. High and low are the max and min of
     * the primary value and, only in combined mode, the matching secondary value. Values at or
     * above the threshold count as 0. A null primary array yields an empty list.
     */
    private List<SymbolSeries.SymbolItem> buildSeriesItems(SeriesData data, int color) {
        double[] primary = data.firstValues;
        if (primary != null) {
            int size = primary.length;
            double[] secondary = data.secondValues;
            // A combine mode of 2 or more means the two arrays form value pairs; a smaller mode
            // ignores secondValues.
            boolean isOHLCV = NumberUtils.parseInt(data.combineMode) >= 2;
            double[] prices = null;
            int[] indices = null;
            // Rectangle series never pair values and take per-item prices and indices from the
            // current snapshot, if the global layer holder has one.
            if (data.isRectangle()) {
                isOHLCV = false;
                SnapshotSource snapshotSource = (SnapshotSource) ChartConfig.instance.getLayerHolder().get();
                SnapshotSource.Snapshot snapshot;
                if (snapshotSource != null && (snapshot = snapshotSource.getSnapshot()) != null) {
                    prices = snapshot.prices;
                    indices = snapshot.indices;
                }
            }

            List<SymbolSeries.SymbolItem> items = new ArrayList<>(size);
            // 超出数组范围时沿用上一个值
            int index = color;
            double p = -1;
            for (int i = 0; i < size; i++) {
                double high = primary[i];
                // When secondary is shorter than primary, the trailing items use 0 as their second
                // value.
                double low = isOHLCV && secondary != null && i < secondary.length ? secondary[i] : 0;
                if (high >= 1.40737488355327E14) {
                    high = 0;
                }
                if (low >= 1.40737488355327E14) {
                    low = 0;
                }
                if (indices != null && i < indices.length) {
                    index = indices[i];
                }
                if (prices != null && i < prices.length) {
                    p = prices[i];
                }
                // Max and min keep high >= low whichever array holds the larger value: primary 3
                // with secondary 5 gives high 5 and low 3.
                items.add(new SymbolSeries.SymbolItem(
                        p,
                        index,
                        (float) Math.max(high, low),
                        (float) Math.min(high, low),
                        data.sizeSpec,
                        data.label
                ));
            }
            return items;
        }
        return new ArrayList<>(0);
    }

    /**
     * Marker layers start with empty label text and a stroke width equal to the base scale.
     */
    private MarkerChartLayer createIconSeries() {
        MarkerChartLayer iconLayer = new MarkerChartLayer();
        iconLayer.setLabelText("");
        iconLayer.setFixedStrokeWidth(getBaseScale());
        applyCommonStyle(iconLayer);
        addChild(iconLayer);
        return iconLayer;
    }

    /**
     * Dot layers start red with a base-scale stroke; updateLineSeries later sets colour and width
     * from the series.
     */
    private DotChartLayer createLineSeries() {
        DotChartLayer lineLayer = new DotChartLayer();
        lineLayer.setLineColor(Color.RED);
        lineLayer.setFixedStrokeWidth(getBaseScale());
        applyCommonStyle(lineLayer);
        addChild(lineLayer);
        return lineLayer;
    }

    /**
     * Symbol layers start filled and red; updateSymbolSeries replaces all three colours with the
     * series colour.
     */
    private SymbolSeries createSymbolSeries() {
        SymbolSeries symbolLayer = new SymbolSeries();
        symbolLayer.setFilled(true);
        symbolLayer.setColors(Color.RED, Color.RED, Color.RED);
        applyCommonStyle(symbolLayer);
        addChild(symbolLayer);
        return symbolLayer;
    }

    /**
     * The rise, label and fall colours are defaults; updateOhlcSeries sets the up/down colours
     * from the series.
     */
    private StaticLayer createOhlcSeries() {
        StaticLayer ohlcLayer = new StaticLayer();
        ohlcLayer.setFillStyle(true);
        ohlcLayer.setRiseColor(Color.parseColor("#ffff00"));
        ohlcLayer.setLabelColor(Color.parseColor("#ffff00"));
        ohlcLayer.setFallColor(Color.parseColor("#0000ff"));
        applyCommonStyle(ohlcLayer);
        addChild(ohlcLayer);
        return ohlcLayer;
    }

    /**
     * Label layers start with empty text; updateFromData sets the text from the series sizeSpec.
     */
    private LabelChartLayer createLabelSeries() {
        LabelChartLayer labelLayer = new LabelChartLayer();
        labelLayer.setLabelText("");
        labelLayer.setFixedStrokeWidth(getBaseScale());
        applyCommonStyle(labelLayer);
        addChild(labelLayer);
        return labelLayer;
    }

    /**
     * Builds candles only in combined mode with both arrays present, one per index up to the
     * shorter length. Each candle sets open and high to the larger value and close and low to the
     * smaller, so open is never below close. If either value is at or above the threshold, the
     * candle is all zeros, which keeps positions aligned.
     */
    private List<StaticLayer.Entry> buildOhlcItems(SeriesData data) {
        int combineMode = NumberUtils.parseInt(data.combineMode);
        boolean isOHLCV = combineMode >= 2;
        double[] primary = data.firstValues;
        double[] secondary = data.secondValues;
        if (isOHLCV && primary != null && secondary != null) {
            int size = Math.min(primary.length, secondary.length);
            List<StaticLayer.Entry> candles = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                double open = primary[i];
                double close = secondary[i];
                StaticLayer.Entry candle = new StaticLayer.Entry();
                if (open >= 1.40737488355327E14 || close >= 1.40737488355327E14) {
                    candle.setOpen(0);
                    candle.setClose(0);
                    candle.setHigh(0);
                    candle.setLow(0);
                } else {
                    // Equal values get a body: 10 and 10 become open 10.02 and close 10. For -10
                    // the shift is negative, so high is -10 and low is -10.02; 0 stays 0.
                    if (open == close) {
                        open += open / 500;
                    }
                    float high = (float) Math.max(open, close);
                    float low = (float) Math.min(open, close);

                    candle.setOpen(high);
                    candle.setHigh(high);
                    candle.setClose(low);
                    candle.setLow(low);
                }
                candles.add(candle);
            }
            return candles;
        }
        return new ArrayList<>(0);
    }

    /**
     * Throws when no provider is set; updateSymbolSeries catches this and picks a fallback size.
     */
    private float resolveSpacing(String label, String part) {
        if (spacingProvider == null) {
            throw new IllegalStateException("指标[" + label + "]不需要特殊设置间隙。");
        }
        return spacingProvider.measureWidth(label, part);
    }

    /**
     * Turns a 0x or 0X prefix into '#'. An 8-character '#' string keeps only its last 6 digits,
     * and a string longer than 9 keeps its last 8. For example "0x00FF112233" becomes "#FF112233"
     * and "#1122334" becomes "#122334". Null, empty, strings without '#', and parse failures give
     * #666666.
     */
    private int parseColorOrDefault(String color) {
        try {
            if (!TextUtils.isEmpty(color)) {
                if (color.startsWith("0x")) {
                    color = color.replace("0x", "#");
                } else if (color.startsWith("0X")) {
                    color = color.replace("0X", "#");
                }
                if (color.startsWith("#")) {
                    if (color.length() == 8) {
                        color = "#" + color.substring(color.length() - 6);
                    } else if (color.length() > 9) {
                        color = "#" + color.substring(color.length() - 8);
                    }
                }
                if (color.startsWith("#")) {
                    return Color.parseColor(color);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Color.parseColor("#666666");
    }

    /**
     * Empties each pooled layer's values by its type and then hides it; layers of other types keep
     * their values but are still hidden.
     */
    private void clearSeries(SparseArray<? extends Layer> series) {
        int[] keys = ChartMath.toIntArray(series);
        for (int key : keys) {
            Layer layer = series.get(key);
            if (layer != null) {
                if (layer instanceof LineChartLayer) {
                    ((LineChartLayer) layer).setValues(EMPTY_STRINGS);
                } else if (layer instanceof LabelChartLayer) {
                    ((LabelChartLayer) layer).setValues(EMPTY_STRINGS);
                } else if (layer instanceof SymbolSeries) {
                    ((SymbolSeries) layer).setValues(new ArrayList<SymbolSeries.SymbolItem>(0));
                } else if (layer instanceof CandleChartLayer) {
                    ((CandleChartLayer) layer).setValues(new ArrayList<CandleChartLayer.Candle>(0));
                }
                // Hiding matters because getOffsetX, getOffsetY and onReset only consider visible
                // children.
                layer.setVisible2(false);
            }
        }
    }

    /**
     * Runs over all seven pools, so nothing drawn in the last pass stays visible.
     */
    private void clearAllSeries() {
        clearSeries(barSeries);
        clearSeries(secondaryBarSeries);
        clearSeries(lineSeries);
        clearSeries(labelSeries);
        clearSeries(iconSeries);
        clearSeries(symbolSeries);
        clearSeries(ohlcSeries);
    }

    /**
     * The decorator runs first. Stroke width is changed only when the repeat count is above 1, to
     * base scale times the count. The colour is set last, so it overrides any colour the decorator
     * set. The breaks may be null.
     */
    private void configureBarSeries(
            SeriesData data,
            LineChartLayer barLayer,
            List<String> labels,
            List<Integer> breaks,
            String indicatorName) {
        applyBarFormatting(data, barLayer, indicatorName);
        if (data.getRepeatCount() > 1) {
            barLayer.setFixedStrokeWidth(getBaseScale() * data.getRepeatCount());
        }
        barLayer.setValues(labels);
        barLayer.setBreakIndices(breaks);
        barLayer.setVisible2(true);
        barLayer.setLineColor(parseColorOrDefault(data.color));
    }

    /**
     * Reaches every pooled layer directly, hidden or not, not only the current children.
     */
    private void propagateGroupIndex(SparseArray<? extends ZoomableLayer> series, int groupIndex) {
        int[] keys = ChartMath.toIntArray(series);
        for (int key : keys) {
            ZoomableLayer layer = series.get(key);
            if (layer != null) {
                layer.setMaxValue(groupIndex);
            }
        }
    }

    /**
     * Reuses or creates the marker layer for this slot and lets the resolver format it before
     * values are set. A bitmap is decoded only when the resolver gives an id other than -1. The
     * series colour is applied last.
     */
    private MarkerChartLayer updateIconSeries(SeriesData data, int index, double[] values, String indicatorName) {
        MarkerChartLayer layer = iconSeries.get(index);
        if (layer == null) {
            layer = createIconSeries();
            iconSeries.put(index, layer);
        }
        applyIconFormatting(data, layer, indicatorName);
        List<String> labels = toLabelList(values);
        layer.setVisible2(true);
        // Until onLayoutChanged gives a non-zero width, groupIndex is used as the layout width.
        layer.onLayoutChanged(lineWidth == 0 ? groupIndex : lineWidth);
        if (resolveIconResource(layer, data, indicatorName) != -1) {
            layer.setMarkerBitmap(BitmapFactory.decodeResource(ChartConfig.instance.getContext().getResources(), resolveIconResource(layer, data, indicatorName)));
        }
        layer.setValues(labels);
        layer.setFixedStrokeWidth(getBaseScale() * data.getRepeatCount());
        layer.setTouchEnabled(touchEnabled);
        layer.setPaintColor(parseColorOrDefault(data.color));
        return layer;
    }

    /**
     * Stroke width is base scale times 2 times the repeat count, for example base 1.5 and repeat 2
     * give 6. The label callback is told after the layer is filled.
     */
    private DotChartLayer updateLineSeries(SeriesData data, int index, double[] values) {
        DotChartLayer layer = lineSeries.get(index);
        if (layer == null) {
            layer = createLineSeries();
            lineSeries.put(index, layer);
        }

        List<String> labels = toLabelList(values);
        layer.setVisible2(true);
        layer.onLayoutChanged(lineWidth == 0 ? groupIndex : lineWidth);
        layer.setValues(labels);
        layer.setFixedStrokeWidth(getBaseScale() * 2.0F * data.getRepeatCount());
        layer.setTouchEnabled(touchEnabled);
        layer.setLineColor(parseColorOrDefault(data.color));
        applyLineListener(layer, data.label);
        return layer;
    }

    /**
     * Like propagateGroupIndex, this reaches every pooled layer, hidden or not.
     */
    private void propagateSubIndex(SparseArray<? extends ZoomableLayer> series, int subIndex) {
        int[] keys = ChartMath.toIntArray(series);
        for (int key : keys) {
            ZoomableLayer layer = series.get(key);
            if (layer != null) {
                layer.setOffsetValue(subIndex);
            }
        }
    }

    private void applyLineListener(DotChartLayer layer, String label) {
        if (labelCallback != null) {
            labelCallback.onTextChanged(layer, label);
        }
    }

    /**
     * One colour serves all three symbol colours. Filled comes from hasZeroRepeat and hollow from
     * hasNoRepeat. The size comes from the spacing provider using the first label part. On any
     * exception, such as a missing provider or an empty parts array, six-type series get size 2
     * and others get 0.
     */
    private SymbolSeries updateSymbolSeries(SeriesData data, int index, String indicatorName) {
        SymbolSeries layer = symbolSeries.get(index);
        if (layer == null) {
            layer = createSymbolSeries();
            symbolSeries.put(index, layer);
        }
        int color = parseColorOrDefault(data.color);
        applySymbolFormatting(data, layer, indicatorName);
        layer.setColors(color, color, color);
        layer.setVisible2(true);
        layer.setFilled(data.hasZeroRepeat());
        try {
            layer.setSize(resolveSpacing(data.label, data.getLabelParts()[0]));
        } catch (Exception e) {
            if (data.isSixType()) {
                layer.setSize(2);
            } else {
                layer.setSize(0);
            }
        }
        layer.setHollow(data.hasNoRepeat());
        layer.setRectangle(data.isRectangle());
        layer.setGradientStick(data.isGradientStick());
        // The parsed colour also becomes the starting index of every item.
        layer.setValues(buildSeriesItems(data, color));
        return layer;
    }

    /**
     * The series colour is used for all three up/down colours; dashing comes from hasNoRepeat and
     * fill from hasZeroRepeat.
     */
    private StaticLayer updateOhlcSeries(SeriesData data, int index) {
        StaticLayer layer = ohlcSeries.get(index);
        if (layer == null) {
            layer = createOhlcSeries();
            ohlcSeries.put(index, layer);
        }
        int color = parseColorOrDefault(data.color);
        layer.setVisible2(true);
        layer.setUpDownColors(color, color, color);
        layer.setDashed(data.hasNoRepeat());
        layer.setFillStyle(data.hasZeroRepeat());
        layer.setValues(buildOhlcItems(data));
        return layer;
    }

    /**
     * Copies this layer's current state into a child and hides it until an update uses it. The
     * provider and mode are applied only once they have been set. The offsets come from the
     * overridden getters, so they include visible children.
     */
    private void applyCommonStyle(ZoomableLayer layer) {
        if (layer != null) {
            if (styleConfig != null) {
                layer.setValueProvider(styleConfig);
            }
            if (zOrder != -1) {
                layer.setMode(zOrder);
            }
            layer.setOffsetX(getOffsetX());
            layer.setOffsetY(getOffsetY());
            layer.setOriginX(getOriginX());
            layer.setOriginY(getOriginY());
            layer.setMaxValue(groupIndex);
            layer.setOffsetValue(subGroupIndex);
            layer.setVisible2(false);
            layer.onModeChanged(pointRadius);
            layer.onLayoutChanged(lineWidth);
            layer.setTouchEnabled(touchEnabled);
            layer.setPadding(paddingTop, paddingLeft, paddingBottom, paddingRight);
        }
    }

    /**
     * Gives the largest offset X of this layer and its visible children.
     */
    @Override
    public float getOffsetX() {
        float offsetX = super.getOffsetX();
        for (Layer layer : getChildren()) {
            if (layer.isVisible()) {
                offsetX = Math.max(offsetX, layer.getOffsetX());
            }
        }
        return offsetX;
    }

    /**
     * Unlike X, offset Y takes the smallest value among this layer and its visible children.
     */
    @Override
    public float getOffsetY() {
        float offsetY = super.getOffsetY();
        for (Layer layer : getChildren()) {
            if (layer.isVisible()) {
                offsetY = Math.min(offsetY, layer.getOffsetY());
            }
        }
        return offsetY;
    }

    /**
     * Updates this layer, then the children, then reports the offset fields to the listener, not
     * the aggregated getter values.
     */
    @Override
    public void onScroll(float dy, int moreIndex) {
        super.onScroll(dy, moreIndex);
        for (Layer layer : getChildren()) {
            layer.onScroll(dy, moreIndex);
        }
        if (listener != null) {
            listener.onChanged(offsetX, offsetY);
        }
    }

    /**
     * Same order as onScroll: this layer first, then the children, then the listener.
     */
    @Override
    public void onTouchDown(MotionEvent event) {
        super.onTouchDown(event);
        for (Layer layer : getChildren()) {
            layer.onTouchDown(event);
        }
        if (listener != null) {
            listener.onChanged(offsetX, offsetY);
        }
    }

    @Override
    public void setTouchEnabled(boolean enabled) {
        super.setTouchEnabled(enabled);
        for (Layer layer : getChildren()) {
            layer.setTouchEnabled(enabled);
        }
    }

    /**
     * Stores the mode so that layers created later get it through applyCommonStyle.
     */
    @Override
    public void setMode(int zOrder) {
        super.setMode(zOrder);
        this.zOrder = zOrder;
        for (Layer layer : getChildren()) {
            layer.setMode(zOrder);
        }
    }
    /**
     * Returns -1 without a resolver; updateIconSeries treats -1 as no bitmap.
     */
    protected int resolveIconResource(MarkerChartLayer layer, SeriesData data, String indicatorName) {
        if (iconResolver != null) {
            return iconResolver.onChartQuery(layer, data, indicatorName);
        }
        return -1;
    }

    /**
     * Passes the chart data to every current child.
     */
    @Override
    public void setChartData(PlaceholderLayer chartData) {
        super.setChartData(chartData);
        for (Layer layer : getChildren()) {
            layer.setChartData(chartData);
        }
    }

    /**
     * Passes the origin to every current child; layers created later read it in applyCommonStyle.
     */
    @Override
    public void setOriginX(float originX) {
        super.setOriginX(originX);
        for (Layer layer : getChildren()) {
            layer.setOriginX(originX);
        }
    }

    /**
     * Runs before bar values and colour are set, so the colour set afterwards wins.
     */
    protected void applyBarFormatting(SeriesData data, LineChartLayer layer, String indicatorName) {
        if (styleDecorator != null) {
            styleDecorator.onLayerUpdated(data, layer, indicatorName);
        }
    }

    @Override
    public void setOriginY(float originY) {
        super.setOriginY(originY);
        for (Layer layer : getChildren()) {
            layer.setOriginY(originY);
        }
    }

    /**
     * Runs after the colour is parsed and before the symbol colours, size and items are set.
     */
    protected void applySymbolFormatting(SeriesData data, SymbolSeries layer, String indicatorName) {
        if (styleDecorator != null) {
            styleDecorator.onLayerBound(data, layer, indicatorName);
        }
    }

    /**
     * Does not call the superclass; it only records the value for new layers and passes it to
     * every current child.
     */
    @Override
    public void onModeChanged(int mode) {
        pointRadius = mode;
        for (Layer layer : getChildren()) {
            layer.onModeChanged(pointRadius);
        }
    }

    /**
     * Runs before values, bitmap and colour are set on the marker layer.
     */
    protected void applyIconFormatting(SeriesData data, MarkerChartLayer layer, String indicatorName) {
        if (iconResolver != null) {
            iconResolver.onChartEvent(data, layer, indicatorName);
        }
    }

    public void setIconResolver(ChartEventListener provider) {
        this.iconResolver = provider;
    }

    @Override
    public void setVisible2(boolean visible) {
        super.setVisible2(visible);
    }

    public void setStyleDecorator(LayerCallback decorator) {
        this.styleDecorator = decorator;
    }

    /**
     * Records the width; a non-zero width replaces groupIndex as the layout width in icon and dot
     * updates.
     */
    @Override
    public void onLayoutChanged(int width) {
        super.onLayoutChanged(width);
        lineWidth = width;
        for (Layer layer : getChildren()) {
            layer.onLayoutChanged(width);
        }
    }

    @Override
    public void setOffsetX(float offsetX) {
        super.setOffsetX(offsetX);
        for (Layer layer : getChildren()) {
            layer.setOffsetX(offsetX);
        }
    }

    public void setLabelCallback(LayerTextListener callback) {
        this.labelCallback = callback;
    }

    @Override
    public void setOffsetY(float offsetY) {
        super.setOffsetY(offsetY);
        for (Layer layer : getChildren()) {
            layer.setOffsetY(offsetY);
        }
    }

    /**
     * Stores the provider as well, so that layers created later get it.
     */
    @Override
    public void setValueProvider(ValueProvider provider) {
        super.setValueProvider(provider);
        this.styleConfig = provider;
        for (Layer layer : getChildren()) {
            layer.setValueProvider(provider);
        }
    }

    /**
     * Passes the event to every child, then reports the offset fields to the listener.
     */
    @Override
    public void onTouchUp(MotionEvent event) {
        for (Layer layer : getChildren()) {
            layer.onTouchUp(event);
        }
        if (listener != null) {
            listener.onChanged(offsetX, offsetY);
        }
    }

    /**
     * Passes the index to every child, then reports the offset fields to the listener.
     */
    @Override
    public void onIndexChanged(int currentIndex) {
        for (Layer layer : getChildren()) {
            layer.onIndexChanged(currentIndex);
        }
        if (listener != null) {
            listener.onChanged(offsetX, offsetY);
        }
    }

    /**
     * Rebuilds the indicator from a result. Series i pairs with values[i], and only the first
     * min(values, series) entries are used, so 4 arrays and 3 series process 3. Kinds are tested
     * in the order bar, curved, polygon, square, star; the first match wins and an unmatched
     * series is skipped. Any exception is printed, and the layers added up to that point stay.
     */
    public void updateFromData(IndexResult result, String indicatorName) {
        try {

            double[][] values = result.values;
            List<SeriesData> seriesList = result.series;

            // A null part returns before anything is cleared, so the previous drawing stays.
            if (values == null || seriesList == null) {
                return;
            }
            int count = Math.min(values.length, seriesList.size());

            // Pooled layers are emptied and hidden before clearChildren runs; each layer used
            // below is then passed to addChild again.
            clearAllSeries();
            clearChildren();
            // Each kind has its own slot counter, so the second bar series goes to barSeries slot
            // 1 whatever kinds came before it.
            int lineIndex = 0;
            int barIndex = 0;
            int secondaryBarIndex = 0;
            int labelIndex = 0;
            int iconIndex = 0;
            int symbolIndex = 0;
            int ohlcIndex = 0;
            for (int i = 0; i < count; i++) {
                SeriesData data = seriesList.get(i);
                // This changes the caller's series object; the name is later read by
                // buildSeriesItems and resolveSpacing.
                data.label = indicatorName;
                // A hidden series uses no slot.
                if (data.isHidden()) {
                    continue;
                }
                if (data.isBar()) {
                    // Bar series that are also lines use the secondary pool and counter and are
                    // drawn by PolylineLayer.
                    boolean secondary = data.isLine();
                    LineChartLayer barLayer = getOrCreateBarSeries(secondary, secondary ? secondaryBarIndex : barIndex, secondary ? secondaryBarSeries : barSeries);
                    if (secondary) {
                        secondaryBarIndex++;
                    } else {
                        barIndex++;
                    }
                    configureBarSeries(
                            data,
                            barLayer,
                            toLabelList(values[i]),
                            findInvalidIndices(values[i]),
                            indicatorName
                    );
                    addChild(barLayer);
                } else if (data.isCurved()) {
                    // Curved series go to label layers with base-scale times repeat stroke width,
                    // the series colour and sizeSpec as text.
                    LabelChartLayer labelLayer = labelSeries.get(labelIndex);
                    if (labelLayer == null) {
                        labelLayer = createLabelSeries();
                        labelSeries.put(labelIndex, labelLayer);
                    }
                    labelIndex++;
                    labelLayer.setVisible2(true);
                    labelLayer.setValues(toLabelList(values[i]));
                    labelLayer.setFixedStrokeWidth(getBaseScale() * data.getRepeatCount());
                    labelLayer.setPaintColor(parseColorOrDefault(data.color));
                    labelLayer.setLabelText(data.sizeSpec);
                    addChild(labelLayer);
                } else if (data.isPolygon()) {
                    // Symbol and OHLC layers are built from the series' own arrays, not from
                    // values[i]; series with a value become symbols and the rest candles.
                    if (data.hasValue()) {
                        SymbolSeries symbolLayer = updateSymbolSeries(data, symbolIndex, indicatorName);
                        addChild(symbolLayer);
                        symbolIndex++;
                    } else {
                        StaticLayer ohlcLayer = updateOhlcSeries(data, ohlcIndex);
                        addChild(ohlcLayer);
                        ohlcIndex++;
                    }
                } else if (data.isSquare()) {
                    MarkerChartLayer iconLayer = updateIconSeries(data, iconIndex, values[i], indicatorName);
                    addChild(iconLayer);
                    iconIndex++;
                } else if (data.isStar()) {
                    DotChartLayer lineLayer = updateLineSeries(data, lineIndex, values[i]);
                    addChild(lineLayer);
                    lineIndex++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the state to every child, then reports the offset fields to the listener.
     */
    @Override
    public void onStateChanged(int state) {
        for (Layer layer : getChildren()) {
            layer.onStateChanged(state);
        }
        if (listener != null) {
            listener.onChanged(offsetX, offsetY);
        }
    }

    public void setSpacingProvider(LayerValueProvider provider) {
        this.spacingProvider = provider;
    }

    /**
     * Final, so subclasses cannot change this delegation.
     */
    @Override
    public final boolean accepts(String layerName) {
        if (filter != null) {
            return filter.accepts(layerName);
        }
        return false;
    }

    public void setFilter(LayerFilter filter) {
        this.filter = filter;
    }

    /**
     * Converts each value with String.valueOf, writing threshold values as "0.0"; 12.5 becomes
     * "12.5". A null array throws.
     */
    public List<String> toLabelList(double[] doubles) {
        List<String> labels = new ArrayList<>(doubles.length);
        for (double value : doubles) {
            if (value >= 1.40737488355327E14) {
                value = 0;
            }
            labels.add(String.valueOf(value));
        }
        return labels;
    }


    /**
     * Returns what setMaxValue stored.
     */
    @Override
    public int getMaxValue() {
        return groupIndex;
    }

    @Override
    public int getOffset() {
        return subGroupIndex;
    }

    /**
     * Hidden children are not reset.
     */
    @Override
    public void onReset() {
        super.onReset();
        for (Layer layer : getChildren()) {
            if (layer.isVisible()) {
                layer.onReset();
            }
        }
    }

    /**
     * Returns 0 in every case.
     */
    @Override
    public int getMaxScroll() {
        return 0;
    }

    /**
     * Stores the value for layers created later and pushes it into every pool, including hidden
     * layers.
     */
    @Override
    public void setMaxValue(int maxValue) {
        this.groupIndex = maxValue;
        propagateGroupIndex(lineSeries, maxValue);
        propagateGroupIndex(secondaryBarSeries, maxValue);
        propagateGroupIndex(barSeries, maxValue);
        propagateGroupIndex(labelSeries, maxValue);
        propagateGroupIndex(symbolSeries, maxValue);
        propagateGroupIndex(ohlcSeries, maxValue);
        propagateGroupIndex(iconSeries, maxValue);
    }

    /**
     * Same pattern as setMaxValue, applied to the offset value across all seven pools.
     */
    @Override
    public void setOffsetValue(int offset) {
        this.subGroupIndex = offset;
        propagateSubIndex(lineSeries, offset);
        propagateSubIndex(secondaryBarSeries, offset);
        propagateSubIndex(barSeries, offset);
        propagateSubIndex(labelSeries, offset);
        propagateSubIndex(iconSeries, offset);
        propagateSubIndex(symbolSeries, offset);
        propagateSubIndex(ohlcSeries, offset);
    }
}
