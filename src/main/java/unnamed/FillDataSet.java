/*
 * Extends DataSet for chart Entry types with read-only fill appearance settings and a line width.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

public interface FillDataSet<T extends Entry> extends DataSet<T> {
    Drawable getFillDrawable();

    boolean isDrawFilledEnabled();

    int getFillColor();

    int getFillAlpha();

    float getLineWidth();
}
