/*
 * A chart host that can also return its CandleData.
 */
package unnamed;

import com.github.mikephil.charting.data.CandleData;

public interface CandleDataProvider extends ChartHost {
    CandleData getCandleData();
}
