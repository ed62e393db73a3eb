package unnamed;

import com.cyvivio.app.main.market.quotation.MarketCache;

import java.util.List;

import net.valvarex.quote.chart.layer.CandleChartLayer;
import net.valvarex.quote.chart.layer.Coordinates;

/**
 * Labels of the K-line main chart (QuotationChartPresenter.updateKline / updateYScale): the price
 * scale on the left (the view's Y scale list, from the highest to the lowest value) and on the
 * time axis the time of the first shown candle and of the last candle, as a date for day, week
 * and month K-lines and as date and time for the minute K-lines. getScaleConfig gives the same
 * time pattern to the view's cross line.
 */
public class KlineScaleAdapter extends Coordinates.LabelFormatter<CandleChartLayer.Candle> {

    private final int marketType;
    private final int marketId;
    private final int decimals;
    /** Period of the shown K-lines: 10 day, 11 week, 20 month, the others minutes. */
    private int klineType = 10;
    private List<String> yScales;

    public KlineScaleAdapter(int marketType, int marketId, int decimals) {
        this.marketType = marketType;
        this.marketId = marketId;
        this.decimals = decimals;
    }

    public void setKlineType(int klineType) {
        this.klineType = klineType;
    }

    public void setYScales(List<String> yScales) {
        this.yScales = yScales;
    }

    /** The time pattern of this period: a date for day, week and month, else date and time. */
    public String getScaleConfig() {
        if (klineType == 10 || klineType == 11 || klineType == 20) {
            return "yyyy/MM/dd";
        }
        return "MM/dd HH:mm";
    }

    /**
     * With as many scales as rows every row gets its own; otherwise the first scale goes to the top
     * row, the last to the bottom row and, with three scales, the middle one to the middle row.
     */
    @Override
    public String formatLeftLabel(List<CandleChartLayer.Candle> list, int startIndex, int scrollOffset, int index, int count) {
        if (yScales == null || yScales.isEmpty()) {
            return "";
        }
        String value;
        if (yScales.size() == count) {
            value = yScales.get(index);
        } else if (index == 0) {
            value = yScales.get(0);
        } else if (index == count - 1) {
            value = yScales.get(yScales.size() - 1);
        } else if (yScales.size() == 3 && index == count / 2) {
            value = yScales.get(1);
        } else {
            return "";
        }
        return NumberFormats.formatString(value, decimals, true);
    }

    @Override
    public String formatRightLabel(List<CandleChartLayer.Candle> list, int startIndex, int scrollOffset, int index, int count) {
        return "";
    }

    /**
     * The first grid line shows the first shown candle, the last one the newest candle; the
     * market's hour offset is added as the view does for its cross line.
     */
    @Override
    public String formatLabel(List<CandleChartLayer.Candle> list, int startIndex, int scrollOffset, int index, int count) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        CandleChartLayer.Candle candle;
        if (index == 0) {
            candle = list.get(Math.max(0, Math.min(startIndex, list.size() - 1)));
        } else if (index == count - 1) {
            candle = list.get(list.size() - 1);
        } else {
            return "";
        }
        long offset = MarketCache.resolveMarketId(ViewUtils2.getApp(), marketId) * 3600000L;
        return DateTimeUtils.formatWithDefaultLocale(candle.getTimestamp() + offset, getScaleConfig());
    }
}
