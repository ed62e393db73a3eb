/*
 * Declares the bubble-specific settings that a data set of BubbleEntry values adds on top of tg0:
 * highlight circle width, size normalization and maximum size.
 */
package unnamed;

import com.github.mikephil.charting.data.BubbleEntry;

/**
 * Bubble chart interface
 */
public interface IBubbleDataSet extends tg0<BubbleEntry> {

    float getHighlightCircleWidth();

    boolean isNormalizeSizeEnabled();

    float getMaxSize();

}
