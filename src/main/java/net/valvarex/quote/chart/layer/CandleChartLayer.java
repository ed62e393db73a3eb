/*
 * Draws a window of candlestick bars from entries onto a Canvas, with wicks and at most one high
 * and one low price label per frame, and scrolls that window by an integer offset. render clears
 * the label flags and draws every visible bar with drawCandle. It then draws the labels in a
 * second pass and hands the axes to updateCoordinates and drawLayer. Prices map to y through
 * getYForPrice, using offsetX as the top bound and offsetY as the bottom bound; onReset sets both.
 * Touch moves call scrollBy, and onScroll moves offset; near the start of the list it asks the
 * LoadMoreListener for more data once, then waits until setLoadingMore(false).
 */
package net.valvarex.quote.chart.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Triple;

import net.valvarex.toolkit.common.AppContext;

import unnamed.ChartConfig;
import unnamed.ChartMath;
import unnamed.ClickThrottle;
import unnamed.Keyed;
import unnamed.NumberFormats;
import unnamed.PrintUtils;
import unnamed.ViewUtils;

/**
 * K 线图层
 * <p>
 * 主要功能：绘制 K 线、高/低价格标签、左右滑动、懒加载更多数据。
 */
public class CandleChartLayer extends BaseChartLayer {
    /** K 线数据源，由外部通过 {@link #setEntries(List)} 注入 */
    protected List<? extends Candle> entries = new ArrayList<>();

    /** K 线画笔 */
    private Paint candlePaint = null;
    /**
     * Paint for the high/low labels and their leader lines; drawPriceLabel sets its colour to
     * labelColor on every call, so setLabelColor shows from the next frame.
     */
    private Paint textPaint;

    /** 涨/跌颜色与标签颜色 */
    private int riseColor = ChartConfig.instance.getColorRed();
    private int fallColor = ChartConfig.instance.getColorGreen();
    private int labelColor = Color.parseColor("#666666");

    /** 单根 K 线的宽度 */
    private float itemWidth = 0;

    /** 标签绘制标记，避免重复绘制 */
    private boolean lowLabelDrawn = false;
    private boolean highLabelDrawn = false;
    /** K 线实体是否显示空心（false 则总是实心） */
    private boolean hollowRising = true;
    /** 实体总是用实心填满 */
    private boolean solidBody = false;

    /**
     * Receives onLoadMore from onScroll; while it is null no load is ever requested.
     */
    private LoadMoreListener loadMoreListener;
    /**
     * onScroll calls onLoadMore only when canClick returns true, in addition to the loadingMore
     * check.
     */
    private final ClickThrottle loadThrottle = new ClickThrottle(1500L);
    /**
     * onScroll sets this to true once onLoadMore is sent, and only setLoadingMore clears it, so
     * the owner must call setLoadingMore(false) when its load ends or no further load is
     * requested.
     */
    private boolean loadingMore;
    /**
     * Last position seen by onTouchDown; each ACTION_MOVE scrolls by the x change since this
     * point.
     */
    private final PointF touchPoint = new PointF();

    /**
     * K 线数据结构
     */
    public static class Candle implements Serializable, Keyed {
        /**
         * Every price starts at 0, and drawCandle skips a bar whose open, close, high and low are
         * all 0.
         */
        private float high = 0;
        private float low = 0;
        private float close = 0;
        private float open = 0;
        private float limitUp = 0;
        private float limitDown = 0;
        private long timestamp = 0;
        private int decimals = 0;
        private float prevClose = 0;
        /**
         * Gson reads this field from the JSON key turnover_rate; the other fields use their Java
         * names.
         */
        @SerializedName(value = "turnover_rate")
        private double turnoverRate;
        private String code;

        /* ---------- Accessors ---------- */
        public long getTimestamp() {
            return timestamp;
        }

        public double getTurnoverRate() {
            return turnoverRate;
        }

        public int getDecimals() {
            return decimals;
        }

        public float getLimitUp() {
            return limitUp;
        }

        public float getPrevClose() {
            return prevClose;
        }

        public void setLimitDown(float limitDown) {
            this.limitDown = limitDown;
        }

        public void setOpen(float open) {
            this.open = open;
        }

        public void setHigh(float high) {
            this.high = high;
        }

        public void setLow(float low) {
            this.low = low;
        }

        public void setClose(float close) {
            this.close = close;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setTurnoverRate(double turnoverRate) {
            this.turnoverRate = turnoverRate;
        }

        public void setDecimals(int dec) {
            this.decimals = dec;
        }

        public void setLimitUp(float limitUp) {
            this.limitUp = limitUp;
        }

        public void setPrevClose(float prevClose) {
            this.prevClose = prevClose;
        }

        /**
         * Joins code and timestamp with '=', so code A and timestamp 1000 give A=1000, and a null
         * code gives null=1000.
         */
        @Override
        public String getKey() {
            return code + "=" + timestamp;
        }

        public float getLimitDown() {
            return limitDown;
        }

        public float getOpen() {
            return open;
        }

        public float getHigh() {
            return high;
        }

        public float getLow() {
            return low;
        }

        public float getClose() {
            return close;
        }

        /**
         * Shows only the code, falling back to Object's default text when code is null.
         */
        @Override
        public String toString() {
            return code == null ? super.toString() : code;
        }

        /**
         * Lists close, open, high, low and prevClose, then limitUp and limitDown in parentheses,
         * each formatted to decimals places.
         */
        public String toSummary() {
            return "[" + code + ", " + formatNumber(close) + ", " + formatNumber(open)
                    + ", " + formatNumber(high) + ", " + formatNumber(low) + ", " + formatNumber(prevClose)
                    + " (" + formatNumber(limitUp) + ", " + formatNumber(limitDown) + ")]";
        }

        /**
         * The float fields widen to double here with NaN kept, so a NaN price prints as '-'.
         */
        private String formatNumber(double num) {
            return Double.isNaN(num) ? "-" : NumberFormats.formatDecimal(num, decimals, true);
        }

        public String getCode() {
            return code;
        }

        /**
         * A null or empty pattern falls back to yyyy-MM-dd; each call builds its own
         * SimpleDateFormat with Locale.CHINA and the default time zone, so no formatter is shared
         * between calls.
         */
        public String formatDate(String pattern) {
            if (TextUtils.isEmpty(pattern)) pattern = "yyyy-MM-dd";
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(this.timestamp));
        }

        public void onTurnoverRateUpdated(double rate) {
        }

        public void onDecimalsUpdated(int dec) {
        }

        /**
         * Volume and amount of the bar (成交量, 成交额), read for the average price of the cross-line
         * message. The K-line rows that QuotationRequester parses carry neither column, so both stay 0
         * and that average is NaN, as AbstractChartFragment expects of a bar without volume.
         */
        private double volume;
        private double amount;

        public double getVolume() {
            return volume;
        }

        public double getAmount() {
            return amount;
        }
    }

    /**
     * 滚动时的懒加载回调
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * initPaints is protected and runs from this constructor, so a subclass override executes
     * before that subclass's own field initialisers.
     */
    public CandleChartLayer() {
        super();
        ChartConfig.instance.getColorGrey();
        initPaints();
    }

    /**
     * 根据滑动距离与数据变化量，重新定位 {@link #offset}，且不小于 0
     */
    private void shiftOffset(float distanceX, int iv) {
        int totalSize = null == entries ? 0 : entries.size();
        // distanceX only picks the direction; iv is the number of bars to move. Forward moves are
        // capped at size - currentValue + getVisibleCount(): with 100 bars, currentValue 60 and
        // getVisibleCount() 5 the cap is 45, so offset 40 plus iv 10 ends at 45. Backward moves
        // stop at 0, and distanceX 0 leaves offset unchanged.
        if (distanceX > 0) {
            int maxOffset = totalSize - currentValue + getVisibleCount();
            offset = Math.max(Math.min(offset + iv, maxOffset), 0);
        } else if (distanceX < 0) {
            offset = Math.max(offset - iv, 0);
        }
    }

    /**
     * 根据 K 线数据与索引位置绘制 K 线
     */
    private void drawCandle(Candle candle, int index, Canvas canvas) {
        // A bar with all four prices at 0 draws nothing and leaves itemWidth as the previous bar
        // set it.
        if ((candle.open == 0 && candle.close == 0) && candle.high == 0 && candle.low == 0) return;
        float maxValue = Math.max(candle.open, candle.close);
        float minValue = Math.min(candle.open, candle.close);
        // 计算坐标
        float maxY = getYForPrice(candle.high);
        // Screen y grows downward, so maxY (the high) is the smallest y, minY the body top, maxY2
        // the body bottom and minY2 (the low) the largest.
        float minY = getYForPrice(maxValue);
        float maxY2 = getYForPrice(minValue);
        float minY2 = getYForPrice(candle.low);
        // Recomputed for every bar as getContentHeight() shared over currentValue slots, e.g. 600
        // over 60 gives 10; getXAt, getIndexAt and the label pass all read this value.
        itemWidth = getContentHeight() / currentValue;

        // 计算颜色
        if (candle.close < candle.open) {
            // The colour comes from close against open; when they are equal, open is compared with
            // prevClose, and a full tie such as open 10, close 10, prevClose 10 takes riseColor.
            candlePaint.setColor(riseColor);
        } else if (candle.close > candle.open) {
            candlePaint.setColor(fallColor);
        } else {
            // 收盘等于开盘时与前收比较
            if (candle.open > candle.prevClose) {
                candlePaint.setColor(riseColor);
            } else if (candle.open < candle.prevClose) {
                candlePaint.setColor(fallColor);
            } else {
                candlePaint.setColor(riseColor);
            }
        }

        // The stroke width follows the slot width through getScaleFactor; getXAt and
        // getHalfItemWidth read it back as a quarter-stroke adjustment.
        float strokeWidth = getScaleFactor(itemWidth);
        candlePaint.setStrokeWidth(strokeWidth);
        // The body is inset by getBodyWidth() on both sides of the slot: itemWidth 14 gives an
        // inset of 2 and a body 10 wide, and any itemWidth below 10.5 keeps the inset at 1.5.
        float w1 = getBodyWidth(), w2 = w1;
        // 计算起始和结束坐标
        float centerX = index * itemWidth + w1 + paddingTop;
        float endCenterX = index * itemWidth + itemWidth - w2 + paddingTop;
        // A body more than 1px tall is drawn as a rectangle, with its y values rounded by adding
        // 0.5 before truncation; a flatter body becomes a horizontal line at the body top.
        if (minY != maxY2 && Math.abs(minY - maxY2) > 1) {
            Rect rect = new Rect();
            rect.set((int) centerX, (int) (minY + 0.5f), (int) endCenterX, (int) (maxY2 + 0.5f));
            // solidBody forces FILL whatever hollowRising or setFillStyle say.
            if (solidBody) {
                // 强制实心填充
                candlePaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rect, candlePaint);
            } else {
                // A bar with close <= open is outlined when hollowRising is set, and the earlier
                // style is put back so the next bar starts from the paint's normal style.
                boolean rising = candle.close <= candle.open;
                if (rising && hollowRising) {
                    // 空心实体
                    Paint.Style oldStyle = candlePaint.getStyle();
                    candlePaint.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(rect, candlePaint);
                    candlePaint.setStyle(oldStyle);
                } else {
                    // 使用画笔当前样式
                    canvas.drawRect(rect, candlePaint);
                }
            }
        } else {
            canvas.drawLine(centerX, minY, endCenterX, minY, candlePaint);
        }

        // Wicks use the x from getXAt, a quarter stroke left of the slot centre, and run from the
        // high to the body top and from the body bottom to the low; they are drawn only while
        // isShowingTicks() is true, and a subclass may override it.
        float x = getXAt(index);
        if (isShowingTicks()) {
            canvas.drawLine(x, maxY, x, minY, candlePaint);
            canvas.drawLine(x, maxY2, x, minY2, candlePaint);
        }
    }

    /**
     * 绘制当期的最高和最低端的价格和点位标签
     */
    private void drawPriceLabel(Canvas canvas, String price, boolean right, float x, float y) {
        float width = textPaint.measureText(price);
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        textPaint.getFontMetrics(fontMetrics);
        textPaint.setColor(labelColor);
        // The baseline sits half an ascent below y so the digits straddle the leader line: for y
        // 20 and ascent -24 it is 32. If that is less than the full ascent it is pushed down to
        // it, so y 2 gives 24 instead of 14 and the text stays below the top edge.
        float marginHeight = Math.abs(fontMetrics.ascent) / 2;
        float fixedHeight = marginHeight + y;
        if (fixedHeight < Math.abs(fontMetrics.ascent)) fixedHeight = Math.abs(fontMetrics.ascent);
        // For bars in the right half the 30px leader runs left of x and the text ends where it
        // starts; otherwise the leader runs right and the text begins at its end.
        if (right) {
            // 靠右时画在左边
            float margin = 30, startX = x - margin;
            // 先画线
            canvas.drawLine(startX, y, x, y, textPaint);
            // 然后再画数字
            canvas.drawText(price, startX - width, fixedHeight, textPaint);
        } else { // 靠左时画在右边
            float startX = x + 30;
            // When the baseline was clamped at the top, a left-side label starts its leader at x
            // 100 or more.
            if (fixedHeight == Math.abs(fontMetrics.ascent) && startX < 100) startX = 100;
            // 先画线
            canvas.drawLine(startX, y, x, y, textPaint);
            // 然后再画数字
            canvas.drawText(price, startX, fixedHeight, textPaint);
        }
    }

    /**
     * 绘制高低端极值
     */
    private void drawExtremeLabels(Candle k, int index, Canvas canvas) {
        // 开始和结束点X
        float item = index * itemWidth;
        float startPoint = item + itemWidth / 2;
        // Equals getXAt(index): the slot centre less a quarter stroke width.
        float x2 = startPoint + paddingTop - candlePaint.getStrokeWidth() / 4;
        // 高点与低点的Y坐标
        float y = k.high; // 价格
        // y2 and y repeat the getYForPrice formula for the high and the low.
        float y2 = (1 - (y - offsetY) / (offsetX - offsetY)) * getCoordinateWidth();
        y = (1 - ((k.low - offsetY) / (offsetX - offsetY))) * getCoordinateWidth();
        // Labels go to the left of bars past the middle slot; with currentValue 60 that is index
        // 31 and up, because 60 / 2 is the integer 30.
        boolean right = index > (currentValue / 2);
        // 标签文字
        String highPrice = NumberFormats.formatDecimal(k.high, getMode(), true);
        String lowPrice = NumberFormats.formatDecimal(k.low, getMode(), true);
        String maxPrice = NumberFormats.formatDecimal(getOriginX(), getMode(), true);
        String minPrice = NumberFormats.formatDecimal(getOriginY(), getMode(), true);

        // Because render resets the flags once per frame, only the first bar that matches gets the
        // label when several share the extreme.
        if (highPrice.equals(maxPrice) && !highLabelDrawn) {
            // 最高点
            drawPriceLabel(canvas, highPrice, right, x2, y2);
            highLabelDrawn = true;
        }
        if (lowPrice.equals(minPrice) && !lowLabelDrawn) {
            // 最低点
            drawPriceLabel(canvas, lowPrice, right, x2, y);
            lowLabelDrawn = true;
        }
    }

    /**
     * 获取坐标处下标
     */
    public int getIndexAt(float x) {
        // Adds half a slot before truncating: with itemWidth 10 and paddingTop 0, x 4.9 gives 0, x
        // 5 to 14.9 give 1 and x 15 gives 2. The result is a screen slot; getEntriesBetween adds
        // offset to reach an entry.
        return (int) ((x - paddingTop + itemWidth / 2) / itemWidth);
    }

    /**
     * 获取下标处的 X 坐标
     */
    public float getXAt(int index) {
        // With itemWidth 10, paddingTop 0 and stroke 2, index 3 gives 30 + 5 - 0.5 = 34.5.
        return (index * itemWidth) + (itemWidth / 2) + paddingTop - candlePaint.getStrokeWidth() / 4;
    }

    // ==================== K 线特定方法 ====================

    @Override
    public void onScroll(float distanceX, int iv) {
        synchronized (this) {
            // A load is requested only for a negative distanceX while offset is 10 or less, at
            // least maxValue entries are loaded, no load is pending and the throttle allows it.
            // onLoadMore runs inside this lock, and the same call still moves offset.
            if (!loadingMore && loadMoreListener != null && distanceX < 0 && offset <= 10) {
                int scaledCount = maxValue;
                if (entries.size() >= scaledCount && loadThrottle.canClick()) {
                    loadMoreListener.onLoadMore();
                    loadingMore = true;
                }
            }
            shiftOffset(distanceX, iv);
        }
    }

    public float getScrolledX(int index) {
        // Works from a data index rather than a slot, moving left by offset slots and adding the
        // quarter stroke instead of subtracting it: itemWidth 10, offset 20, stroke 2, paddingTop
        // 0 and index 23 give 230.5 + 5 - 200 = 35.5.
        return (index * itemWidth + paddingTop + (candlePaint.getStrokeWidth() / 4)) + itemWidth / 2 - offset * itemWidth;
    }

    @Override
    public void onTouchDown(MotionEvent event) {
        // Events are ignored while pinching. ACTION_MOVE scrolls by the previous x minus the
        // current x, so a drag to the left gives a positive distance, and then stores the new
        // point so each move scrolls only by its own step.
        if (pinching) return;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchPoint.x = event.getX();
                touchPoint.y = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                scrollBy(touchPoint.x - event.getX());
                touchPoint.x = event.getX();
                touchPoint.y = event.getY();
                break;
        }
    }

    public float getYForPrice(float price) {
        // Linear map with offsetX at y 0 and offsetY at getCoordinateWidth(): offsetX 20, offsetY
        // 10 and width 200 put price 15 at 100 and price 25 at -100. Equal bounds make the divisor
        // 0, giving an infinite or NaN y.
        return (1 - (price - offsetY) / (offsetX - offsetY)) * getCoordinateWidth();
    }

    public float getHalfItemWidth() {
        // Half a slot plus the same quarter stroke that getScrolledX adds.
        return itemWidth / 2 + (candlePaint.getStrokeWidth() / 4);
    }

    /**
     * Returns the live list rather than a copy; the lock covers only reading the field.
     */
    public synchronized List<? extends Candle> getEntries() {
        return entries;
    }

    public Triple<Integer, Integer, List<? extends Candle>> getEntriesBetween(float minX, float maxX) {
        // Screen x values become entry indices, and the list starts one entry before index1. With
        // offset 20 and slots 3 and 7 the result is (23, 27) with entries 22 to 26; indices
        // outside the list are skipped, and only index2 is capped at the size.
        int index1 = getIndexAt(minX) + offset;
        int index2 = getIndexAt(maxX) + offset;
        if (index2 > entries.size()) index2 = entries.size();
        List<Candle> list = new ArrayList<>();
        for (int i = index1 - 1; i < index2; i++) {
            if (i < entries.size() && i >= 0) {
                list.add(entries.get(i));
            }
        }
        return new Triple<>(index1, index2, list);
    }

    public float getRightEdgeX() {
        // The x of slot currentValue - visibleCount - 1, which is the last slot when visibleCount
        // is 0; the entry count plays no part.
        return getXAt(currentValue - visibleCount - 1);
    }

    public float getLastDataX() {
        // Uses the total entry count and ignores offset: with currentValue 60, 30 entries give
        // slot 29's x and 80 entries give getRightEdgeX().
        int totalSize = getMaxScroll();
        int lastIndexInWindow = totalSize - 1;
        if (lastIndexInWindow < currentValue) {
            return getXAt(lastIndexInWindow);
        }
        return getRightEdgeX();
    }

    public float getItemWidth() {
        return itemWidth;
    }

    public float getBodyWidth() {
        return Math.max(itemWidth / 7, 1.5F);
    }

    protected void initPaints() {
        // candlePaint starts as a black STROKE paint, and drawCandle sets its colour and width for
        // each bar; the label text is 10sp converted to pixels with the application context.
        candlePaint = new Paint();
        candlePaint.setAntiAlias(true);
        candlePaint.setStrokeWidth(getBaseScale());
        candlePaint.setColor(0xFF000000);
        candlePaint.setStyle(Paint.Style.STROKE);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(getBaseScale());
        textPaint.setColor(labelColor);
        textPaint.setTextSize(ViewUtils.spToPx(AppContext.getInstance().getContext(), 10));
    }

    public boolean isScrollLocked() {
        // Reports the same pinch flag that makes onTouchDown ignore events.
        return pinching;
    }

    /**
     * K线实体总是用实心
     */
    public void setSolidBody(boolean solidBody) {
        this.solidBody = solidBody;
    }

    public void setUpDownColors(int riseColor, int fallColor, int dim) {
        this.riseColor = riseColor;
        this.fallColor = fallColor;
    }

    public void setDashed(boolean dashed) {
        // Dashes of 5px on and 5px off with phase 0, used for bodies and wicks alike.
        if (dashed) candlePaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        else candlePaint.setPathEffect(null);
    }

    public void setFallColor(int riseColor) {
        this.fallColor = riseColor;
    }

    public void setFillStyle(boolean fill) {
        // Sets the style for bodies that are neither forced solid nor outlined as rising.
        if (fill) candlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        else candlePaint.setStyle(Paint.Style.STROKE);
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setHollowRising(boolean hollowRising) {
        this.hollowRising = hollowRising;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setRiseColor(int riseColor) {
        this.riseColor = riseColor;
    }

    /**
     * Replaces the candles, an empty list included (setEntries keeps the old ones then).
     */
    public synchronized void setValues(List<? extends Candle> values) {
        this.entries = values;
    }

    public synchronized void setEntries(List<? extends Candle> entries) {
        // Null and empty lists are ignored, so the previous candles stay drawn.
        if (entries != null && entries.size() > 0) {
            this.entries = entries;
        }
    }

    protected boolean isShowingTicks() {
        // Hook for subclasses; this layer always draws wicks.
        return true;
    }

    protected boolean isShowingLabels() {
        // Hook for subclasses; this layer always runs the label pass.
        return true;
    }

    public void onIndexChanged(final int firstIndex) {
    }

    @Override
    public int getMaxScroll() {
        // Total entry count, which getLastDataX also reads.
        return entries.size();
    }

    @Override
    public void render(Canvas canvas) {
        super.render(canvas);
        try {
            if (visible) {
                // Clearing both flags every frame lets each frame label one high and one low
                // again.
                this.lowLabelDrawn = false;
                this.highLabelDrawn = false;
                checkSize();
                // Holding the layer lock stops setValues and setEntries from swapping the list
                // mid-frame. Both loops map screen slot i to entry i + offset and stop at the end
                // of the list.
                synchronized (this) {
                    // 绘制K线
                    int itemCount = entries.size();
                    for (int i = 0; i < currentValue && i < itemCount; i++) {
                        if (i + offset >= itemCount) {
                            break;
                        }
                        drawCandle(entries.get(i + offset), i, canvas);
                    }
                    // Labels are drawn after all bars so no later bar paints over them, and they
                    // use the itemWidth that drawCandle left behind.
                    if (isShowingLabels()) {
                        // 绘制K线极值标签
                        for (int i = 0; i < currentValue && i < itemCount; i++) {
                            if (i + offset >= itemCount) {
                                break;
                            }
                            drawExtremeLabels(entries.get(i + offset), i, canvas);
                        }
                    }
                    updateCoordinates(canvas, offset, currentValue);
                    // 绘制图层
                    drawLayer(canvas);
                }
            }
        } catch (Exception e) {
            // Any exception in the frame is logged and the rest of the frame is skipped instead of
            // reaching the view.
            PrintUtils.errorLog.error(getClass().getSimpleName(), "K线绘制异常>>" + e.toString(), e);
        }
    }

    /**
     * 重新计算纵轴边界
     */
    @Override
    public void onReset() {
        // A valueProvider supplies offsetX from element 0 and offsetY from element 1; a null or
        // shorter array leaves both bounds as they were.
        if (valueProvider != null) {
            float[] largest = valueProvider.computeValues(offset, currentValue);
            if (largest != null && largest.length >= 2) {
                offsetX = largest[0];
                offsetY = largest[1];
            }
        } else {
            //有数据才计算
            if (entries.size() > offset) {
                // Without a provider, ChartMath.buildValueScale builds the axis labels for the
                // window from offset. The first label becomes offsetX and the last offsetY, so
                // getYForPrice maps onto those label values; no entry past offset, or an empty
                // scale, keeps the old bounds.
                List<String> proportions = ChartMath.buildValueScale(this.entries,
                        offset, currentValue,getCoordinates().getHorizontalLineCount(), getMode());
                if (!proportions.isEmpty()) {
                    String maxL = proportions.get(0);
                    String minL = proportions.get(proportions.size() - 1);
                    offsetX = NumberFormats.parseFloat(maxL);
                    offsetY = NumberFormats.parseFloat(minL);
                }
            }
        }
    }
}
