/*
 * Draws a chart's grid lines and axis labels onto a Canvas. render() draws the vertical and
 * horizontal grids, and drawLabels() separately draws the bottom labels, the left and right value
 * labels with any formatter descriptions, and the numbers from an optional DoubleSeriesProvider;
 * both do nothing unless the layer is visible and print rather than throw any exception. Label
 * text comes from a pluggable LabelFormatter that receives the shared labels list, startIndex and
 * scrollOffset, which the owning chart sets before drawing. Here the inherited width field is used
 * as the vertical extent and height as the horizontal one, with paddingRight reserved below the
 * plot and paddingTop to its left, and values map to y between offsetY at the bottom and offsetX
 * at the top.
 */
package net.valvarex.quote.chart.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;

import java.util.List;

import unnamed.ChartConfig;
import unnamed.ChartMath;
import unnamed.NumberFormats;
import unnamed.NumberFormatter;
import unnamed.ViewUtils;

public final class Coordinates extends Layer {

    private final Context context;

    /**
     * When true each grid collapses to a single line: the bottom horizontal line and the leftmost
     * vertical line.
     */
    private boolean singleLine;

    private Paint labelPaint = null;
    private Paint rightLabelPaint = null;
    private Paint xLabelPaint = null;
    private Paint verticalLinePaint = null;
    private Paint horizontalLinePaint = null;
    private PathEffect verticalPathEffect;
    private PathEffect horizontalPathEffect;
    private int verticalLineCount = 0;
    private int horizontalLineCount = 0;
    /**
     * Colour last applied to both y-label paints; drawYLabels recomputes it for every label, so it
     * never carries over between labels.
     */
    private int labelColor;
    private Coordinates.LabelFormatter labelFormatter = null;
    private DoubleSeriesProvider valueSource = null;
    private List labels = null;
    /**
     * startIndex and scrollOffset are passed through unchanged to every LabelFormatter call.
     */
    private int startIndex = 0;
    private int scrollOffset = 0;
    /**
     * Text inset from the plot edges, 2dp once initPaints has run.
     */
    private float padding = 0;
    private boolean centerLabels = false;
    /**
     * -1 means the dashed paint reuses the matching line paint's colour instead of a separate one.
     */
    private int verticalEffectColor = -1;
    private int horizontalEffectColor = -1;
    /**
     * Width of the top-left y label from the latest drawYLabels, 0 until labels have been drawn
     * once.
     */
    private float firstLabelWidth = 0f;
    private boolean highlightEnds;

    public Coordinates(final Context context) {
        this(context, false);
    }

    public Coordinates(final Context context, boolean highlightEnds) {
        this.context = context;
        this.highlightEnds = highlightEnds;
        initPaints();
    }

    public void setHighlightEnds(boolean highlightEnds) {
        this.highlightEnds = highlightEnds;
    }

    /**
     * 坐标轴文字及颜色
     */
    public static abstract class LabelFormatter<T> {

        /**
         * Integer.MAX_VALUE is the "no colour" answer, which makes drawYLabels fall back to the
         * configured black.
         */
        protected int getLabelColor(final List<T> list, final int startIndex, final int scrollOffset,
                                    final int index, final int count) {
            return Integer.MAX_VALUE;
        }

        /**
         * index runs from 0 for the top label to count - 1 for the bottom one, so a formatter can
         * compute the value at each grid line.
         */
        public abstract String formatLeftLabel(final List<T> list, final int startIndex, final int scrollOffset,
                                               final int index, final int count);

        public abstract String formatRightLabel(final List<T> list, final int startIndex, final int scrollOffset,
                                                final int index, final int count);

        public abstract String formatLabel(final List<T> list, final int startIndex, final int scrollOffset,
                                           final int index, final int count);

        /**
         * A null or empty list draws nothing extra; each entry is parsed as a number by
         * drawDescriptions and used both as the text and as its y position.
         */
        public List<String> getDescriptions() {
            return null;
        }

        public void setDescriptions(List<String> descriptions) {

        }
    }


    public void setLabelFormatter(final LabelFormatter labelFormatter) {
        this.labelFormatter = labelFormatter;
    }

    public LabelFormatter getLabelFormatter() {
        return this.labelFormatter;
    }

    public void setValueSource(final DoubleSeriesProvider valueSource) {
        this.valueSource = valueSource;
    }

    public void setStartIndex(final int startIndex) {
        this.startIndex = startIndex;
    }

    public void setScrollOffset(final int offset) {
        scrollOffset = offset;
    }

    @Override
    public void onModeChanged(final int mode) {

    }

    @Override
    public void setWidth(final float width) {
        super.setWidth(width);
    }

    @Override
    public void setHeight(final float height) {
        super.setHeight(height);
    }

    @Override
    public void onLayoutChanged(final int newLayout) {
        // The layout value is reused directly as the scroll offset handed to the label formatter.
        setScrollOffset(newLayout);
    }

    public void setCenterLabels(final boolean center) {
        centerLabels = center;
    }

    public void setLabels(final List labels) {
        this.labels = labels;
    }

    // 将数值映射为纵坐标，并限制在文字可见的范围内
    private float toYCoordinate(float value, Paint.FontMetrics fm, float scale) {
        // Maps value linearly into the plot, lifts the baseline by half the font ascent and clamps
        // it so the text stays inside; e.g. width 300, paddingRight 20 gives height 280, and value
        // 15 with offsetY 10 and scale 20 gives y = 0.75 * 280 = 210, before the clamp to the
        // range [fontSize, 280].
        float height = this.width - paddingRight;
        float y = (1.0f - (value - this.offsetY) / scale) * height;
        labelPaint.getFontMetrics(fm);
        final float fontSize = Math.abs(fm.ascent);
        float offset = y + fontSize / 2 - ChartMath.dimenPx(1);
        if (offset <= fontSize) {
            offset = fontSize;
        } else if (offset >= height) {
            offset = height;
        }
        return offset;
    }

    private void drawHorizontalGrid(final Canvas canvas) {
        // Lines are evenly spaced from y 0 to the plot bottom; 280 px with 5 lines gives a 70 px
        // step.
        float step = (this.width - paddingRight) / (horizontalLineCount - 1);
        float x1, x2;
        final Path path = new Path();
        if (singleLine && horizontalLineCount > 0) {
            path.moveTo(paddingTop, this.width - 1 - paddingRight);
            path.lineTo(this.height, this.width - 1 - paddingRight);
            canvas.drawPath(path, horizontalLinePaint);
            path.reset();
        } else {
            // The dashed paint is only configured when a path effect is set; otherwise the plain
            // line paint is used everywhere.
            Paint effectPaint = new Paint();
            if (horizontalPathEffect != null) {
                effectPaint.setStyle(Style.STROKE);
                effectPaint.setColor(horizontalEffectColor == -1 ? horizontalLinePaint.getColor() : horizontalEffectColor);
                effectPaint.setStrokeWidth(2f);
                effectPaint.setPathEffect(horizontalPathEffect);
            }
            for (int i = 0; i < horizontalLineCount; i++) {
                // Top and middle lines use the dashed paint when one exists, while the bottom
                // border is always solid.
                if (i == 0) {// 第一条直线
                    final float stroke = 0;
                    path.moveTo(paddingTop, stroke);
                    path.lineTo(this.height, stroke);
                    canvas.drawPath(path, horizontalPathEffect != null ? effectPaint : horizontalLinePaint);
                    path.reset();
                } else if (i == horizontalLineCount - 1) {// 最后一条直线
                    // One pixel above the plot bottom so the border stroke isn't clipped by the
                    // bottom padding.
                    final float stroke = width - 1 - paddingRight;
                    path.moveTo(paddingTop, stroke);
                    path.lineTo(this.height, stroke);
                    canvas.drawPath(path, horizontalLinePaint);
                    path.reset();
                } else {
                    x1 = paddingTop;
                    x2 = this.height;
                    float stroke = i * step;
                    path.moveTo(x1, stroke);
                    path.lineTo(x2, stroke);
                    canvas.drawPath(path, horizontalPathEffect != null ? effectPaint : horizontalLinePaint);
                    path.reset();
                }
            }
        }
    }

    private void drawYLabels(final Canvas canvas) {
        // At least three labels are drawn, so top, middle and bottom get text even with fewer grid
        // lines; with the 280 px plot and 5 lines each label sits 70 px apart.
        int count = Math.max(3, horizontalLineCount);
        final float height = this.width - paddingRight;
        final float step = height / (count - 1);
        float x, y;
        String left;
        String right;
        int color;
        final FontMetrics fm = new FontMetrics();
        for (int i = 0; i < count; i++) {
            color = Integer.MAX_VALUE;
            left = right = "";
            if (labelFormatter != null) {
                left = labelFormatter.formatLeftLabel(labels, startIndex, scrollOffset, i, count);
                color = labelFormatter.getLabelColor(labels, startIndex, scrollOffset, i, count);
                right = labelFormatter.formatRightLabel(labels, startIndex, scrollOffset, i, count);
            }
            labelPaint.getFontMetrics(fm);
            final float fontSize = Math.abs(fm.ascent);
            rightLabelPaint.getFontMetrics(fm);
            final float rightWidth = rightLabelPaint.measureText(right);
            // The colour is reset every label so a custom colour for one row doesn't bleed into
            // the next.
            if (color != Integer.MAX_VALUE) {
                labelColor = color;
                labelPaint.setColor(labelColor);
                rightLabelPaint.setColor(labelColor);
            } else {
                labelColor = ChartConfig.INSTANCE.getColorBlack();
                labelPaint.setColor(labelColor);
                rightLabelPaint.setColor(labelColor);
            }
            // The top label's baseline is at the font ascent so the glyphs stay inside the plot;
            // with highlightEnds it is red and the bottom label green.
            if (i == 0) {
                if (highlightEnds) {
                    int paintColor = ChartConfig.INSTANCE.getColorRed();
                    labelPaint.setColor(paintColor);
                    rightLabelPaint.setColor(paintColor);
                }
                x = padding;
                y = fontSize;
                canvas.drawText(left, x, y, labelPaint);
                x = this.height - rightWidth - padding;
                canvas.drawText(right, x, y, rightLabelPaint);
                // Recorded so callers can read it through getFirstLabelWidth after drawing.
                firstLabelWidth = labelPaint.measureText(left);
            } else if (i == count - 1) {
                if (highlightEnds) {
                    int paintColor = ChartConfig.INSTANCE.getColorGreen();
                    labelPaint.setColor(paintColor);
                    rightLabelPaint.setColor(paintColor);
                }
                x = padding;
                // The bottom label sits padding above the plot bottom, not on the last line.
                y = height - x;
                canvas.drawText(left, x, y, labelPaint);
                x = this.height - rightWidth - padding;
                canvas.drawText(right, x, y, rightLabelPaint);
            } else {
                x = padding;
                // Middle labels are vertically centred on their grid line by adding half the
                // ascent.
                y = i * step + fontSize / 2;
                canvas.drawText(left, x, y, labelPaint);
                x = this.height - rightWidth - padding;
                canvas.drawText(right, x, y, rightLabelPaint);
            }
        }
        drawDescriptions(canvas);
    }

    private void drawDescriptions(final Canvas canvas) {
        if (labelFormatter != null) {
            List<String> descriptions = labelFormatter.getDescriptions();
            // The value range from offsetY up to offsetX; descriptions are skipped unless it is
            // positive, which keeps toYCoordinate from dividing by zero or flipping.
            float diff = offsetX - offsetY;
            if (descriptions != null && descriptions.size() > 0 && diff > 0) {
                FontMetrics fm = new FontMetrics();
                float value;
                float y;
                float x;
                for (String description : descriptions) {
                    value = NumberFormats.parseFloat(description);
                    y = toYCoordinate(value, fm, diff);
                    x = padding;
                    canvas.drawText(description, x, y, labelPaint);
                }
            }
        }
    }

    private void drawVerticalGrid(final Canvas canvas) {
        // Vertical lines are spread across x from paddingTop to the right edge, e.g. 100 to 500
        // with 5 lines gives 100 px apart.
        final float step = (this.height - paddingTop) / (verticalLineCount - 1);
        float x1, x2;
        final Path path = new Path();
        if (singleLine && verticalLineCount > 0) {
            x1 = verticalLinePaint.getStrokeWidth() + paddingTop;
            x2 = width - paddingRight;
            path.moveTo(x1, 0);
            path.lineTo(x1, x2);
            canvas.drawPath(path, verticalLinePaint);
            path.reset();
        } else {
            Paint effectPaint = new Paint();
            if (verticalPathEffect != null) {
                effectPaint.setStyle(Style.STROKE);
                effectPaint.setColor(verticalEffectColor == -1 ? verticalLinePaint.getColor() : verticalEffectColor);
                effectPaint.setStrokeWidth(2f);
                effectPaint.setPathEffect(verticalPathEffect);
            }
            for (int i = 0; i < verticalLineCount; i++) {
                if (i == 0) {// 第一条直线
                    // The first line is moved right by its stroke width and is always solid, and
                    // the last is moved left by the same amount, so both borders stay fully
                    // visible.
                    float stroke = paddingTop + verticalLinePaint.getStrokeWidth();
                    x1 = stroke;
                    x2 = width - paddingRight;
                    path.moveTo(x1, 0);
                    path.lineTo(x1, x2);
                    canvas.drawPath(path, verticalLinePaint);
                    path.reset();
                } else if (i == verticalLineCount - 1) {// 最后一条直线
                    final float stroke = this.height - verticalLinePaint.getStrokeWidth();
                    path.moveTo(stroke, 0);
                    path.lineTo(stroke, width - paddingRight);
                    canvas.drawPath(path, verticalPathEffect != null ? effectPaint : verticalLinePaint);
                    path.reset();
                } else {
                    float stroke = i * step + paddingTop;
                    // Middle lines are shifted left by the stroke width and dashed when a vertical
                    // path effect is set.
                    path.moveTo(stroke - verticalLinePaint.getStrokeWidth(), 0);
                    path.lineTo(stroke - verticalLinePaint.getStrokeWidth(), width - paddingRight);
                    canvas.drawPath(path, verticalPathEffect != null ? effectPaint : verticalLinePaint);
                    path.reset();
                }
            }
        }
    }

    private void drawXLabels(final Canvas canvas) {
        float height = getCoordinateHeight();
        final float step = height / (verticalLineCount - 1);
        float x, y;
        String label;
        float fontSize = 0f;
        float charWidth = 0f;
        final FontMetrics fm = new FontMetrics();
        for (int i = 0; i < verticalLineCount; i++) {
            label = "";
            if (labelFormatter != null) {
                label = labelFormatter.formatLabel(labels, startIndex, scrollOffset, i, verticalLineCount);
            }
            charWidth = xLabelPaint.measureText(label);
            xLabelPaint.getFontMetrics(fm);
            fontSize = Math.abs(fm.ascent);
            // The baseline lies in the middle of the bottom padding band, pushed down by two
            // fifths of the font ascent.
            y = (width - paddingRight / 2) + fontSize * 2 / 5;
            // Centred mode puts each label in the middle of its cell, e.g. step 100, label 40 px
            // wide and i = 1 gives x = 130; otherwise the ends are aligned to the edges and the
            // rest centred on their grid lines.
            if (labelFormatter != null && centerLabels) {
                x = i * step + (step - charWidth) / 2;
                canvas.drawText(label, x, y, xLabelPaint);
            } else if (i == 0) {
                x = paddingTop + padding;
                canvas.drawText(label, x, y, xLabelPaint);
            } else if (i == verticalLineCount - 1) {
                // Right-aligned so the last label ends padding before the right edge.
                x = this.height - charWidth - padding;
                canvas.drawText(label, x, y, xLabelPaint);
            } else {
                x = i * step + paddingTop - charWidth / 2;
                canvas.drawText(label, x, y, xLabelPaint);
            }
        }
    }

    public int getHorizontalLineCount() {
        return horizontalLineCount;
    }

    private void drawValueLabels(final Canvas canvas) {
        float diff, y, x;
        if (valueSource != null) {
            diff = offsetX - offsetY;
            List<Double> datas = valueSource.getValues();
            Double data, prevData = null;
            final FontMetrics fm = new FontMetrics();
            for (int i = 0; i < datas.size(); i++) {
                data = datas.get(i);
                y = toYCoordinate(data.floatValue(), fm, diff);
                x = padding;
                // Values within 1 of the previous one would overlap, so the label moves 20 px
                // down, but never below the plot bottom.
                if (prevData != null && Math.abs(data - prevData) < 1) {
                    y += 20;
                    if (y > width - paddingRight) {
                        y = width - paddingRight;
                    }
                }
                canvas.drawText(NumberFormatter.formatCompact(data, 1), x, y, labelPaint);
                prevData = data;
            }
        }
    }

    @Override
    public void render(final Canvas canvas) {
        super.render(canvas);

        // Grids are drawn here and labels in drawLabels, so the caller can draw the data between
        // them.
        try {
            if (visible) {
                checkSize();
                drawVerticalGrid(canvas);
                drawHorizontalGrid(canvas);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * X labels, then y labels with their descriptions, then the provider's values; firstLabelWidth
     * is updated during the y step.
     */
    public void drawLabels(final Canvas canvas) {
        try {
            if (visible) {
                checkSize();
                drawXLabels(canvas);
                drawYLabels(canvas);
                drawValueLabels(canvas);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public float getFirstLabelWidth() {
        return firstLabelWidth;
    }

    /**
     * Both line paints are 2 px black strokes, and all three text paints use 11sp antialiased text
     * in the configured black.
     */
    private void initPaints() {
        verticalLinePaint = new Paint();
        verticalLinePaint.setStyle(Style.STROKE);
        verticalLinePaint.setColor(Color.BLACK);
        verticalLinePaint.setStrokeWidth(2);

        horizontalLinePaint = new Paint();
        horizontalLinePaint.setStyle(Style.STROKE);
        horizontalLinePaint.setColor(Color.BLACK);
        horizontalLinePaint.setStrokeWidth(2);

        labelColor = ChartConfig.INSTANCE.getColorBlack();
        labelPaint = new Paint();
        labelPaint.setTextSize(ViewUtils.spToPx(context, 11f));
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(labelColor);

        rightLabelPaint = new Paint();
        rightLabelPaint.setTextSize(ViewUtils.spToPx(context, 11f));
        rightLabelPaint.setAntiAlias(true);
        rightLabelPaint.setColor(labelColor);

        xLabelPaint = new Paint();
        xLabelPaint.setTextSize(ViewUtils.spToPx(context, 11f));
        xLabelPaint.setAntiAlias(true);
        xLabelPaint.setColor(labelColor);

        padding = ViewUtils.dpToPx(context, 2f);
    }

    public void setHorizontalLineColor(final int color) {
        horizontalLinePaint.setColor(color);
    }

    public void setHorizontalPathEffect(PathEffect pathEffect) {
        this.horizontalPathEffect = pathEffect;
    }

    public void setHorizontalLineCount(int horizontalLineCount) {
        this.horizontalLineCount = horizontalLineCount;
    }

    public void setVerticalLineColor(final int color) {
        verticalLinePaint.setColor(color);
    }

    public void setVerticalPathEffect(PathEffect pathEffect) {
        this.verticalPathEffect = pathEffect;
    }

    public void setVerticalLineCount(int verticalLineCount) {
        this.verticalLineCount = verticalLineCount;
    }
}
