/*
 * Shows, hides and routes touches for the interval statistics overlay on a kline chart view. show
 * loads the render with the chart's candle line and the selected render's x positions, then
 * registers it as an assist layer under a fixed key, and hide removes that layer. toggle switches
 * between the two based on whether the layer is registered, then reports the new visibility to the
 * result callback. onTouchEvent passes presses to the render and forwards drags only while the
 * render holds a press. After release, no method that uses the render may be called.
 */
package com.cyvivio.app.main.market.chart.helper;

import android.content.Context;
import android.view.MotionEvent;

import com.cyvivio.app.base.ResultCallback;
import com.cyvivio.app.main.market.chart.entity.IntervalStatisticsResult;
import com.cyvivio.app.main.market.chart.widget.render.IntervalStatisticsRender;
import com.cyvivio.app.main.market.chart.widget.render.SelectedMasterStockSignalRender;
import com.cyvivio.app.main.market.chart.widget.widget.ChartPanelType;

import net.valvarex.quote.chart.view.KlineChartViewItem;

/**
 * 区间统计辅助类
 */

public class IntervalStatisticsHelper {

    private IntervalStatisticsRender render;

    private ResultCallback<IntervalStatisticsResult> resultCallback;

    private boolean pressed = false;

    private final KlineChartViewItem chartView;

    public IntervalStatisticsHelper(Context context, KlineChartViewItem chartView) {
        createRender(context);
        this.chartView = chartView;
    }

    public ResultCallback<IntervalStatisticsResult> getResultCallback() {
        return resultCallback;
    }

    public IntervalStatisticsRender getRender() {
        return render;
    }

    /**
     * Down and up events always return false so the chart still handles them. Only a move during a
     * press can be consumed, and a hidden render clears the press state.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumeInterval = false;
        if (render.isVisible()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN ||
                    event.getAction() == MotionEvent.ACTION_UP) {
                IntervalStatisticsRender statisticsRender = render;
                statisticsRender.asOverlay();
                pressed = statisticsRender.onTouchEvent(event);
                consumeInterval = false;
            } else {
                if (pressed && (event.getAction() == MotionEvent.ACTION_MOVE)) {
                    IntervalStatisticsRender statisticsRender = render;
                    statisticsRender.asOverlay();
                    consumeInterval = statisticsRender.onTouchEventInView(event, chartView);
                }
            }

        } else {
            pressed = false;
        }
        return consumeInterval;
    }

    public void hide() {
        render.setVisible2(false);
        chartView.removeAssistLayer("区间统计", render);
        pressed = false;
    }

    public void createRender(Context context) {
        render = new IntervalStatisticsRender(context);
        render.setVisible2(true);
    }

    /**
     * Checks the render's own visibility flag, while isShowing checks whether the chart holds the
     * layer. The two can differ: right after construction the render is visible but no layer is
     * registered.
     */
    public boolean isNotShowing(){
        return !render.isVisible();
    }

    public boolean isNotPressed(){
        return !pressed;
    }

    public boolean isShowing(){
        return chartView.hasAssistLayer("区间统计");
    }

    public void toggle(SelectedMasterStockSignalRender selectedRender, ChartPanelType panelType) {
        if (isShowing()) {
            hide();
            if (resultCallback != null) {
                resultCallback.onVisibleChanged(false);
            }
        } else {
            show(selectedRender, panelType);
            if (resultCallback != null) {
                resultCallback.onVisibleChanged(true);
            }
        }
        chartView.postInvalidate();
    }

    public void release(){
        resultCallback = null;
        render = null;
    }

    /**
     * The callback is given to the render for its results and kept here so toggle can report
     * visibility changes.
     */
    public void setResultCallback(ResultCallback<IntervalStatisticsResult> resultCallback) {
        render.setResultListener(resultCallback);
        this.resultCallback = resultCallback;
    }

    public void show(SelectedMasterStockSignalRender selectedRender, ChartPanelType panelType) {
        render.setData(chartView.getCandleLine(), selectedRender.getXPositions(), panelType);
        render.setVisible2(true);
        chartView.addAssistLayer("区间统计", render);
        // Set so the first move after showing is forwarded to the render without a new down event.
        pressed = true;
    }
}
