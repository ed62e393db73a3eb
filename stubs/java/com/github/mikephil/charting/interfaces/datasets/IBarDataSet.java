/* Replacement for MPAndroidChart (not served here): written from the app's calls, members the callers use only. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/** What a bar renderer reads from a bar data set. */
public interface IBarDataSet extends IDataSet<BarEntry> {
    int getBarShadowColor();
}
