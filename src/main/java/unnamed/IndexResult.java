/*
 * Holds chart series together with a name, start and end values, a display precision and a legend
 * prefix. computeRange folds the bounds of every filled series into a {max, min} pair widened by a
 * small margin, and callers reach it through getRange or getRangeForName. buildLegendHtml walks
 * the same series and emits one colored HTML fragment per labelled series at a chosen data index.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public class IndexResult {
    public double[][] values;
    public List<SeriesData> series;
    private String name;
    private double startValue;
    private double endValue;
    /**
     * Copied from the shared configuration when the object is built; buildLegendHtml takes its
     * digit count from its own argument instead.
     */
    private int precision = ChartConfig.instance.getDecimalPlaces();
    private String prefix = "";
    public boolean enabled = true;

    /**
     * Returns {max, min}. The bounds start at opposite sentinels, max at -1.40737488355327E14 and
     * min at +1.40737488355327E14, so the first filled series replaces both. If no series is
     * filled they stay where they are, the margin step is skipped, and max stays below min.
     */
    private double[] computeRange(String indicatorName, int from, int to, boolean flag) {
        if (this.series != null && !this.series.isEmpty()) {
            double max = -1.40737488355327E14D;
            double min = 1.40737488355327E14D;
            Iterator<SeriesData> iterator = this.series.iterator();
            while (iterator.hasNext()) {
                SeriesData data = iterator.next();
                if (data.isFilled()) {
                    double[] range = data.computeCombined(from, to, flag);
                    max = Math.max(max, range[0]);
                    min = Math.min(min, range[1]);
                }
            }
            // Example: max 110 and min 90 give a margin of about 0.0005 × 20 = 0.01, which returns
            // roughly {110.01, 89.99}.
            if (isWithinLimit(max) && isWithinLimit(min)) {
                // 上下各留出 0.05% 的余量
                double margin = 0.0005F * Math.abs(max - min);
                max = (max >= 0.0D) ? (max + margin) : (max + Math.abs(margin));
                min = (min >= 0.0D) ? (min - margin) : (min - Math.abs(margin));
            }
            // 配置中列出的指标下限固定为 0
            return new double[] { max, !ChartConfig.instance.getIndicatorNames().contains(indicatorName) ? min : 0.0D };
        }
        // Null or empty series return the sentinels directly, without the configured-indicator
        // zero.
        return new double[] { -1.40737488355327E14D, 1.40737488355327E14D };
    }

    private String formatValue(double value, int digits) {
        // Values of at least 1,000,000 get a K, M or B suffix with trailing zeros trimmed; for
        // example, 2,500,000 at 2 digits becomes 2.5M. Smaller values, negatives included, go to
        // NumberFormatter.
        return (value >= 1000000.0D) ? NumberUtils.abbreviate(value, digits, true) : NumberFormatter.formatCompact(value, digits);
    }

    private boolean isWithinLimit(double value) {
        return (Math.abs(value) < 1.40737488355327E14D);
    }

    public int getPrecision() {
        return this.precision;
    }

    /**
     * Each kept series contributes <font color=C>, the prefix, its upper-cased note and a colon,
     * then one value or a parenthesised comma-separated list, then </font> and two spaces. A null
     * series list gives an empty string.
     */
    public String buildLegendHtml(int index, int fallbackTotal) {
        StringBuilder builder = new StringBuilder();
        if (this.series != null) {
            for (SeriesData data : this.series) {
                // 仅处理指定类型：Bar、Polygon、Circle、Normal(且styleType=3)、Curved
                boolean interested = data.isBar() ||
                        data.isPolygon() ||
                        data.isCircle() ||
                        (ShapeType.Normal.getKind() == data.getStrokeType()
                                && NumberUtils.parseInt(data.styleType) == 3) ||
                        data.isCurved();
                if (!interested) continue;

                String note = data.note;
                // 跳过 note 为空或 outline 的系列
                if (note == null || "".equals(note.trim()) || data.isOutline()) continue;

                builder.append("<font color=").append(data.color).append(">");

                // "note: "
                if (note != null && !"".equals(note.trim())) {
                    builder.append(prefix).append(data.note.toUpperCase()).append(":");
                }

                // 取该系列的最大索引，并限制 index 在范围内
                int maxIndex = data.getMaxIndex();
                // Out-of-range indexes fall back to the last point: index -1 on a series whose max
                // index is 9 reads point 9.
                int idx = (index >= 0 && index <= maxIndex) ? index : data.getMaxIndex();

                // 取该 index 的所有值
                double[] vals = data.getValues(idx);
                if (vals.length == 1) {
                    builder.append(formatValue(vals[0], fallbackTotal));
                } else {
                    builder.append("(");
                    for (int i = 0; i < vals.length; i++) {
                        builder.append(formatValue(vals[i], fallbackTotal));
                        if (i != vals.length - 1) builder.append(", ");
                    }
                    builder.append(")");
                }

                builder.append("</font>  ");
            }
        }
        return builder.toString();
    }

    public double getStartValue() {
        return this.startValue;
    }

    public double[] getRangeForName(int from, int to, boolean flag) {
        return computeRange(this.name, from, to, flag);
    }

    public double[] getRange(String indicatorName) {
        return computeRange(indicatorName, 0, 100000, true);
    }

    public double getEndValue() {
        return this.endValue;
    }

    public String getName() {
        return this.name;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setStartValue(double startValue) {
        this.startValue = startValue;
    }

    public void setRange(double startValue, double endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public void setEndValue(double endValue) {
        this.endValue = endValue;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setName(String name) {
        this.name = name;
    }
}
