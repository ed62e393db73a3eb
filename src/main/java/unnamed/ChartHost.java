/*
 * Extends ChartInterface with a transformer and an inverted flag per Y axis, the chart's data, and
 * the lowest and highest visible x values.
 */
package unnamed;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;

public interface ChartHost extends ChartInterface {
   ChartTransformer getTransformer(YAxis.AxisDependency axis);

   boolean isInverted(YAxis.AxisDependency axis);

   BarLineScatterCandleBubbleData getData();

   float getHighestVisibleX();

   float getLowestVisibleX();
}
