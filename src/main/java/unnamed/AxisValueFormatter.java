package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Axis and value labels of the charts: a subclass gives the text of one value in
 * {@link #getFormattedValue(float)}; axis, bar and point labels all use it.
 */
public abstract class AxisValueFormatter extends ValueFormatter {

    @Override
    public abstract String getFormattedValue(float value);
}
