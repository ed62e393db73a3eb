package unnamed;

import com.cyvivio.app.main.market.chart.entity.TParameter;
import com.cyvivio.app.main.market.chart.helper.TrendChartData;

import java.util.List;

import net.valvarex.quote.chart.layer.CandleChartLayer;
import net.valvarex.quote.chart.layer.MacdLayer;

/**
 * Receives what the chart manager computes for a stock chart: the value ranges of the trend, RSI
 * and MACD panels, indicator series, the data of the trend, volume and one-day charts, the K-line
 * candles with their y scale, and events to forward. QuotationChartPresenter implements it.
 */
public interface ChartDataListener {

    void updateTrendRange(List<String> maxData, List<String> minData, List<String> yData, int netvol,
                          boolean isMainline, boolean isMainIndex);

    void forwardEvent(int what, String info, Object obj);

    void onIndicatorSeries(IndexResult indexResult, String klineIndex, int visibleCount, boolean custom,
                           boolean isMainLine);

    void onChartReset();

    void forwardMessage(int what, String info, Object... args);

    void bindTrendData(TrendChartData data, TParameter parameter);

    void bindVolumeData(TrendChartData data);

    void updateRsiRange(List<String> maxData, List<String> minData, List<String> yData, int visibleCount,
                        boolean isMainLine, boolean isMainIndex);

    void updateMacdRange(List<String> maxData, List<String> minData, List<MacdLayer.MacdPoint> yMacdData,
                         int visibleCount, boolean isMainLine, boolean isMainIndex);

    void updateYScale(List<CandleChartLayer.Candle> candles, List<IndexResultItem> mainIndexItems,
                      String mainIndexKey, boolean mainIndexOpen, boolean subIndexOpen);

    boolean updateKline(List<CandleChartLayer.Candle> candles, int klineType, int rightEnd,
                        boolean subLatitudeFixed);

    void bindOneDayData(TrendChartData data, TParameter parameter);
}
