/* Replacement for MPAndroidChart (not served here): written from the app's calls, members the callers use only. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Entries sorted by x, with their colours and value text style. */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    public enum Rounding { UP, DOWN, CLOSEST }

    protected List<T> mEntries;
    protected float mYMax = -Float.MAX_VALUE, mYMin = Float.MAX_VALUE, mXMax = -Float.MAX_VALUE, mXMin = Float.MAX_VALUE;
    protected List<Integer> mColors = new ArrayList<>(Arrays.asList(Color.rgb(140, 234, 255)));
    protected List<Integer> mValueColors = new ArrayList<>(Arrays.asList(Color.BLACK));
    private String mLabel;
    protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    protected boolean mVisible = true, mHighlightEnabled = true, mDrawValues = true, mDrawIcons = true;
    protected ValueFormatter mValueFormatter;
    protected float mValueTextSize = Utils.convertDpToPixel(17f);
    protected int mHighLightColor = Color.rgb(255, 187, 115);

    public DataSet(List<T> entries, String label) {
        mEntries = entries == null ? new ArrayList<T>() : entries;
        mLabel = label;
        calcMinMax();
    }

    @Override
    public void calcMinMax() {
        mYMax = -Float.MAX_VALUE; mYMin = Float.MAX_VALUE; mXMax = -Float.MAX_VALUE; mXMin = Float.MAX_VALUE;
        // A null list throws here after setValues(null); MPAndroidChart skips the loop for a null
        // or empty list.
        for (T e : mEntries) {
            calcMinMax(e);
        }
    }

    protected void calcMinMax(T e) {
        if (e == null) return;
        mXMin = Math.min(mXMin, e.getX());
        mXMax = Math.max(mXMax, e.getX());
        mYMin = Math.min(mYMin, e.getY());
        mYMax = Math.max(mYMax, e.getY());
    }

    @Override public float getYMin() { return mYMin; }
    @Override public float getYMax() { return mYMax; }
    @Override public float getXMin() { return mXMin; }
    @Override public float getXMax() { return mXMax; }
    @Override public int getEntryCount() { return mEntries.size(); }
    public List<T> getValues() { return mEntries; }
    public void setValues(List<T> values) { mEntries = values; calcMinMax(); }
    public List<T> getEntries() { return mEntries; }
    public void setEntries(List<T> entries) { setValues(entries); }

    @Override
    public T getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    public boolean addEntry(T e) {
        if (e == null) return false;
        mEntries.add(e);
        calcMinMax(e);
        return true;
    }

    public void clear() {
        mEntries.clear();
        calcMinMax();
    }

    @Override
    public int getEntryIndex(T e) {
        return mEntries.indexOf(e);
    }

    /** Index of the entry whose x is nearest to xValue. */
    public int getEntryIndex(float xValue, float closestToY, Rounding rounding) {
        int best = -1;
        float bestDist = Float.MAX_VALUE;
        // Scans every entry, so unsorted entries work; MPAndroidChart binary-searches and expects
        // entries sorted by x.
        for (int i = 0; i < mEntries.size(); i++) {
            float x = mEntries.get(i).getX();
            if (rounding == Rounding.UP && x < xValue) continue;
            if (rounding == Rounding.DOWN && x > xValue) continue;
            float d = Math.abs(x - xValue);
            if (d < bestDist || (d == bestDist && !Float.isNaN(closestToY) && best >= 0
                    && Math.abs(mEntries.get(i).getY() - closestToY) < Math.abs(mEntries.get(best).getY() - closestToY))) {
                bestDist = d;
                best = i;
            }
        }
        return best;
    }

    @Override
    public T getEntryForXValue(float xValue, float closestToY) {
        int i = getEntryIndex(xValue, closestToY, Rounding.CLOSEST);
        return i < 0 ? null : mEntries.get(i);
    }

    @Override
    public List<T> getEntriesForXValue(float xValue) {
        // A linear scan as well, so order doesn't matter here, unlike the library's binary search.
        List<T> out = new ArrayList<>();
        for (T e : mEntries) {
            if (e.getX() == xValue) out.add(e);
        }
        return out;
    }

    @Override public String getLabel() { return mLabel; }
    public void setLabel(String label) { mLabel = label; }
    @Override public YAxis.AxisDependency getAxisDependency() { return mAxisDependency; }
    public void setAxisDependency(YAxis.AxisDependency dependency) { mAxisDependency = dependency; }
    @Override public int getColor() { return mColors.get(0); }
    /**
     * A negative index wraps here; MPAndroidChart takes the index modulo the size without abs, so
     * it throws.
     */
    @Override public int getColor(int index) { return mColors.get(Math.abs(index) % mColors.size()); }
    @Override public List<Integer> getColors() { return mColors; }
    /**
     * Copies the list and falls back to black when null or empty; MPAndroidChart keeps the given
     * list as it is.
     */
    public void setColors(List<Integer> colors) { mColors = colors == null || colors.isEmpty() ? new ArrayList<>(Arrays.asList(Color.BLACK)) : new ArrayList<>(colors); }
    public void setColors(int... colors) { List<Integer> l = new ArrayList<>(); for (int c : colors) l.add(c); setColors(l); }
    public void setColor(int color) { mColors = new ArrayList<>(Arrays.asList(color)); }
    public void addColor(int color) { mColors.add(color); }
    @Override public boolean isVisible() { return mVisible; }
    public void setVisible(boolean visible) { mVisible = visible; }
    @Override public boolean isHighlightEnabled() { return mHighlightEnabled; }
    public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }
    @Override public boolean isDrawValuesEnabled() { return mDrawValues; }
    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
    @Override public boolean isDrawIconsEnabled() { return mDrawIcons; }
    public void setDrawIcons(boolean enabled) { mDrawIcons = enabled; }
    @Override public ValueFormatter getValueFormatter() { return mValueFormatter == null ? new DefaultValueFormatter(1) : mValueFormatter; }
    public void setValueFormatter(ValueFormatter f) { mValueFormatter = f; }
    public boolean needsFormatter() { return mValueFormatter == null; }
    @Override public int getValueTextColor(int index) { return mValueColors.get(index % mValueColors.size()); }
    public int getValueTextColor() { return mValueColors.get(0); }
    public void setValueTextColor(int color) { mValueColors = new ArrayList<>(Arrays.asList(color)); }
    public void setValueTextColors(List<Integer> colors) { mValueColors = new ArrayList<>(colors); }
    @Override public float getValueTextSize() { return mValueTextSize; }
    /** In dp. */
    public void setValueTextSize(float size) { mValueTextSize = Utils.convertDpToPixel(size); }
    @Override public int getHighLightColor() { return mHighLightColor; }
    public void setHighLightColor(int color) { mHighLightColor = color; }
}
