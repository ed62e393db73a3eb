/* Replacement for MPAndroidChart (not served here): written from the app's calls, members the callers use only. */
package com.github.mikephil.charting.jobs;

import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.utils.ObjectPool;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Moves the left edge of a chart's visible window to an x value. */
public class MoveViewJob extends ViewPortJob {
    @SuppressWarnings("unchecked")
    private static final ObjectPool<MoveViewJob> pool = ObjectPool.create(2, new MoveViewJob(null, 0, 0, null, null));

    public MoveViewJob(ViewPortHandler viewPortHandler, float xValue, float yValue, Transformer trans, View v) {
        super(viewPortHandler, xValue, yValue, trans, v);
    }

    public static MoveViewJob getInstance(ViewPortHandler viewPortHandler, float xValue, float yValue, Transformer trans, View v) {
        MoveViewJob result = pool.get();
        result.mViewPortHandler = viewPortHandler;
        result.xValue = xValue;
        result.yValue = yValue;
        result.mTrans = trans;
        result.view = v;
        return result;
    }

    public static void recycleInstance(MoveViewJob instance) {
        pool.recycle(instance);
    }

    @Override
    public void run() {
        // MPAndroidChart instead converts xValue and yValue to pixels with the transformer and
        // moves the viewport there; this stub only sets the visible x minimum.
        if (view instanceof BarLineChartBase) {
            ((BarLineChartBase<?>) view).setVisibleXMin(xValue);
        }
        view = null;
        recycleInstance(this);
    }

    @Override
    protected ObjectPool.Poolable instantiate() {
        return new MoveViewJob(mViewPortHandler, xValue, yValue, mTrans, view);
    }
}
