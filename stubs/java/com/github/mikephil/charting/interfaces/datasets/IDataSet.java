/* Replacement for MPAndroidChart (not served here): written from the app's calls, members the callers use only. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/** What a chart reads from a data set. */
public interface IDataSet<T extends Entry> {
    float getYMin();
    float getYMax();
    float getXMin();
    float getXMax();
    int getEntryCount();
    void calcMinMax();
    T getEntryForIndex(int index);
    T getEntryForXValue(float xValue, float closestToY);
    int getEntryIndex(T e);
    List<T> getEntriesForXValue(float xValue);
    String getLabel();
    YAxis.AxisDependency getAxisDependency();
    int getColor();
    int getColor(int index);
    List<Integer> getColors();
    boolean isVisible();
    boolean isHighlightEnabled();
    boolean isDrawValuesEnabled();
    boolean isDrawIconsEnabled();
    ValueFormatter getValueFormatter();
    int getValueTextColor(int index);
    float getValueTextSize();
    int getHighLightColor();
}
