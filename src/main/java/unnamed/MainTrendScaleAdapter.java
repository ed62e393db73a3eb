package unnamed;

import java.util.ArrayList;
import java.util.List;

import net.valvarex.quote.chart.layer.Coordinates;

/**
 * Labels of the multi-day (five-day) trend chart (QuotationChartPresenter.bindTrendData): the price
 * scale on the left and the change in percent on the right, both given from the lowest to the
 * highest value as TrendChartData's "leftscale" and "rightscale" lists, and on the time axis the
 * date (MM-dd) of each trading day under its column.
 */
public class MainTrendScaleAdapter extends Coordinates.LabelFormatter<String> {

    private final int decimals;
    private List<String> leftScales;
    private List<String> rightScales;
    /** The first timestamp of each day, in the order of the data. */
    private final List<Long> dayStarts = new ArrayList<>();

    public MainTrendScaleAdapter(int decimals) {
        this.decimals = decimals;
    }

    public void setLeftScales(List<String> leftScales) {
        this.leftScales = leftScales;
    }

    public void setRightScales(List<String> rightScales) {
        this.rightScales = rightScales;
    }

    /**
     * Keeps the first timestamp of every day in the points' timestamps (milliseconds), so each day
     * column is labelled with its date.
     */
    public void setTimes(List<Long> timestamps) {
        dayStarts.clear();
        if (timestamps == null) {
            return;
        }
        String lastDay = null;
        for (Long time : timestamps) {
            if (time == null) {
                continue;
            }
            String day = DateTimeUtils.formatWithDefaultLocale(time, "yyyyMMdd");
            if (!day.equals(lastDay)) {
                dayStarts.add(time);
                lastDay = day;
            }
        }
    }

    /** Row 0 is the top: the lists run from low to high, so they are read from the end. */
    @Override
    public String formatLeftLabel(List<String> list, int startIndex, int scrollOffset, int index, int count) {
        if (leftScales == null || leftScales.size() <= index) {
            return "";
        }
        return NumberFormats.formatString(leftScales.get(leftScales.size() - 1 - index), decimals, true);
    }

    /** Only the top and bottom rows carry a percentage. */
    @Override
    public String formatRightLabel(List<String> list, int startIndex, int scrollOffset, int index, int count) {
        if (rightScales == null || rightScales.isEmpty() || rightScales.size() <= index) {
            return "";
        }
        if (index == 0) {
            return NumberFormats.formatString(rightScales.get(rightScales.size() - 1), 2, true) + "%";
        }
        if (index == count - 1) {
            return NumberFormats.formatString(rightScales.get(0), 2, true) + "%";
        }
        return "";
    }

    /** The date of day index under the column that starts at grid line index. */
    @Override
    public String formatLabel(List<String> list, int startIndex, int scrollOffset, int index, int count) {
        if (index < 0 || index >= dayStarts.size()) {
            return "";
        }
        return DateTimeUtils.formatWithDefaultLocale(dayStarts.get(index), "MM-dd");
    }
}
