package unnamed;

import java.util.List;

import net.valvarex.quote.chart.layer.Coordinates;

/**
 * Y-axis labels of the intraday volume panel (QuotationChartPresenter, SimpleQuotationChartView):
 * the largest turnover of the day at the top row, formatted with the stock's decimals (in units
 * from 10000 on), and no label on the other rows or on the time axis.
 */
public class VolumeAdapter extends Coordinates.LabelFormatter<String> {

    private final int decimals;
    private String maxVolume;

    public VolumeAdapter(int decimals) {
        this.decimals = decimals;
    }

    /** The largest turnover shown at the top of the panel. */
    public void setMaxVolume(String maxVolume) {
        this.maxVolume = maxVolume;
    }

    /** Same as setMaxVolume: the view hands on the largest turnover of newly pushed data. */
    public void setTurnoverText(String turnover) {
        setMaxVolume(turnover);
    }

    @Override
    public String formatLeftLabel(List<String> list, int startIndex, int scrollOffset, int index, int count) {
        if (index == 0 && maxVolume != null && !maxVolume.isEmpty()) {
            return ViewUtils2.formatVolume(decimals, maxVolume);
        }
        return "";
    }

    @Override
    public String formatRightLabel(List<String> list, int startIndex, int scrollOffset, int index, int count) {
        return "";
    }

    @Override
    public String formatLabel(List<String> list, int startIndex, int scrollOffset, int index, int count) {
        return "";
    }
}
