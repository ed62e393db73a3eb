/* Replacement for MPAndroidChart (not served here): written from the app's calls, members the callers use only. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

/** Where and how the legend of the data sets is drawn. */
public class Legend extends ComponentBase {
    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private LegendForm mShape = LegendForm.SQUARE;
    private boolean mDrawInside = false;
    private boolean mWordWrapEnabled = false;
    /**
     * Kept in pixels, so these getters give pixels; MPAndroidChart's Legend keeps the form size
     * and the entry spaces in dp and converts them only when drawing.
     */
    private float mFormSize = Utils.convertDpToPixel(8f);
    private float mXEntrySpace = Utils.convertDpToPixel(6f);
    private float mYEntrySpace = 0f;
    private float mFormToTextSpace = Utils.convertDpToPixel(5f);
    private float mStackSpace = Utils.convertDpToPixel(3f);

    public Legend() {
        mTextSize = Utils.convertDpToPixel(10f);
        mXOffset = Utils.convertDpToPixel(5f);
        mYOffset = Utils.convertDpToPixel(3f);
    }

    public LegendHorizontalAlignment getHorizontalAlignment() { return mHorizontalAlignment; }
    public void setHorizontalAlignment(LegendHorizontalAlignment value) { mHorizontalAlignment = value; }
    public LegendVerticalAlignment getVerticalAlignment() { return mVerticalAlignment; }
    public void setVerticalAlignment(LegendVerticalAlignment value) { mVerticalAlignment = value; }
    public LegendOrientation getOrientation() { return mOrientation; }
    public void setOrientation(LegendOrientation value) { mOrientation = value; }
    public LegendForm getForm() { return mShape; }
    public void setForm(LegendForm shape) { mShape = shape; }
    public boolean isDrawInsideEnabled() { return mDrawInside; }
    public void setDrawInside(boolean value) { mDrawInside = value; }
    public boolean isWordWrapEnabled() { return mWordWrapEnabled; }
    public void setWordWrapEnabled(boolean enabled) { mWordWrapEnabled = enabled; }
    /** In pixels; the setters take dp. */
    public float getFormSize() { return mFormSize; }
    public void setFormSize(float size) { mFormSize = Utils.convertDpToPixel(size); }
    public float getXEntrySpace() { return mXEntrySpace; }
    public void setXEntrySpace(float space) { mXEntrySpace = Utils.convertDpToPixel(space); }
    public float getYEntrySpace() { return mYEntrySpace; }
    public void setYEntrySpace(float space) { mYEntrySpace = Utils.convertDpToPixel(space); }
    public float getFormToTextSpace() { return mFormToTextSpace; }
    public void setFormToTextSpace(float space) { mFormToTextSpace = Utils.convertDpToPixel(space); }
    public float getStackSpace() { return mStackSpace; }
    public void setStackSpace(float space) { mStackSpace = Utils.convertDpToPixel(space); }
}
