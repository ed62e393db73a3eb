/*
 * Turns a touch on a bar chart into a highlighted entry. getHighlight converts the touch to a
 * value point and lets the inherited x lookup choose a highlight; stacked sets are then passed on
 * to getStackedHighlight. getHighlightsOfSet supplies one highlight per matching entry, and
 * getDistance measures only vertical separation.
 */
package unnamed;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.k;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BarHighlighter extends ChartHighlighter {
    public BarHighlighter(BarDataProvider provider) {
        super(provider);
    }

    @Override
    public ChartHighlight getHighlight(float x, float y) {
        BarData barData = this.chart.getBarData();
        // The touch is passed y first, and the y component of the resulting point is then used as
        // the value for the x lookup.
        DoublePoint pos = this.getValuesForTouch(y, x);
        ChartHighlight highlight = this.getHighlightForX((float) pos.y, y, x);
        if (highlight == null) {
            return null;
        } else {
            BarSeries set = (BarSeries) barData.f(highlight.getDataSetIndex());
            // Stacked sets go to getStackedHighlight with the value point's y and x as separate
            // floats.
            if (set.isStacked()) {
                return this.getStackedHighlight(highlight, set, (float) pos.y, (float) pos.x);
            } else {
                DoublePoint.recycle(pos);
                return highlight;
            }
        }
    }

    @Override
    protected List<ChartHighlight> getHighlightsOfSet(ChartDataSet set, int dataSetIndex, float xValue, k.a rounding) {
        ArrayList<ChartHighlight> highlights = new ArrayList<>();
        List entries = set.getEntriesForXValue(xValue);
        // When no entry sits exactly at the value, the closest entry under the given rounding is
        // found instead. The lookup is then repeated with that entry's h() value. If nothing is
        // found, the returned list stays empty.
        if (entries.size() == 0) {
            Entry closest = set.getEntryForXValue(xValue, Float.NaN, rounding);
            if (closest != null) {
                entries = set.getEntriesForXValue(closest.h());
            }
        }

        if (entries.size() == 0) {
            return highlights;
        } else {
            Iterator iterator = entries.iterator();

            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                DoublePoint pixels = this.chart.getTransformer(set.getAxisDependency()).getPixelForValues(entry.c(), entry.h());
                ChartHighlight entryHighlight = new ChartHighlight(entry.h(), entry.c(), (float) pixels.x, (float) pixels.y, dataSetIndex, set.getAxisDependency());
                highlights.add(entryHighlight);
            }

            return highlights;
        }
    }

    @Override
    protected float getDistance(float x1, float y1, float x2, float y2) {
        // Only the y difference counts, so (0, 5) and (100, 8) are 3 apart.
        return Math.abs(y1 - y2);
    }
}
