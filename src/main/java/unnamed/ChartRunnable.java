package unnamed;

import android.view.View;

/**
 * Poolable base for chart Runnable jobs. The constructor sets a view, two collaborators and a
 * start point, and subclasses also get a two-element float buffer they can reuse between runs.
 */
public abstract class ChartRunnable extends ObjectPool.Poolable implements Runnable {
    protected BaseChartFragmentStub transformer;
    protected float startX = 0.0F;
    protected float startY = 0.0F;
    protected ChartTransformer touchListener;
    protected View chart;
    protected float[] points = new float[2];

    public ChartRunnable(BaseChartFragmentStub transformer, float startX, float startY, ChartTransformer touchListener, View chart) {
        this.transformer = transformer;
        this.startX = startX;
        this.startY = startY;
        this.touchListener = touchListener;
        this.chart = chart;
    }
}
