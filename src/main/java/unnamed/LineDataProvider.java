package unnamed;

import com.github.mikephil.charting.data.LineData;

/**
 * {@link ChartHost} that provides its {@link LineData}.
 */
public interface LineDataProvider extends ChartHost {
    /**
     * Supplies the LineData held by this chart host.
     */
    LineData getLineData();
}
