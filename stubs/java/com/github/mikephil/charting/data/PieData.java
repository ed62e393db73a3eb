/* Replacement for MPAndroidChart (not served here): written from the app's calls, members the callers use only. */
package com.github.mikephil.charting.data;

/** The one data set of a pie. */
public class PieData extends ChartData<PieDataSet> {
    public PieData() { super(); }
    public PieData(PieDataSet dataSet) { super(dataSet); }

    public void setDataSet(PieDataSet dataSet) {
        mDataSets.clear();
        mDataSets.add(dataSet);
        notifyDataChanged();
    }

    public PieDataSet getDataSet() { return mDataSets.isEmpty() ? null : mDataSets.get(0); }

    public float getYValueSum() {
        float sum = 0f;
        PieDataSet set = getDataSet();
        if (set != null) for (int i = 0; i < set.getEntryCount(); i++) sum += set.getEntryForIndex(i).getY();
        return sum;
    }
}
