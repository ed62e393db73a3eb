/*
 * Declares what a chart reads: labels, names, a minimum and maximum value, and series data keyed
 * by string for an index range.
 */
package net.valvarex.quote.chart.view;

import java.util.List;
import java.util.Map;

/**
 * 数据源接口.
 */
public interface ChartDataSource {

    public abstract List<String> getLabels();

    public double getMinValue();

    public double getMaxValue();

    public abstract Map<String, List<String>> getSeriesData(int startIndex, int endIndex);

    public abstract List<String> getNames();
}
