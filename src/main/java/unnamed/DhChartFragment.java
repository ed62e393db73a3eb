/*
 * Specialises StockChartFragment into a fixed chart page. The candle and trend tabs, the toolbar
 * and the passed view group are hidden. Indicators are pinned to MA on the main panel and VOL on
 * the sub panel, touch is turned off, and landscape and statistics are disabled. A full-screen
 * flag, restored from saved state under "isFS", decides whether the page clicks the full-screen or
 * the exit-full-screen button. The flag is applied after the views are set up, again each time the
 * fragment becomes visible, and again after the chart is cleared.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyvivio.app.main.market.chart.helper.BaseChartHelper;
import com.cyvivio.app.main.market.chart.entity.CandleLineSet;
import com.cyvivio.app.main.market.chart.widget.widget.ChartPanelType;
import com.cyvivio.app.main.market.quotation.entity.TrendData;

import java.util.ArrayList;
import java.util.List;

public class DhChartFragment extends StockChartFragment {

    /**
     * Defaults to full screen. enterFullScreen and exitFullScreen keep it in step with the last
     * mode requested, and restoreState reloads it.
     */
    private boolean isFullScreen = true;
    /**
     * Both lists are reused by initIndicators, which clears and refills them before handing them
     * to quotationChart.
     */
    private ArrayList<String> subIndicators = new ArrayList<>(1);
    private ArrayList<String> mainIndicators = new ArrayList<>(1);

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        if (savedInstanceState != null) {
            // A bundle without "isFS" keeps the full-screen default of true.
            isFullScreen = savedInstanceState.getBoolean("isFS", true);
        }
    }

    /**
     * Only stores the flag. The layout changes the next time toggleFullScreen, restoreFullScreen
     * or clearChart applies it.
     */
    public void setFullScreen(boolean fs) {
        isFullScreen = fs;
    }

    @Override
    protected BaseChartHelper<CandleLineSet> createCandleHelper(Context context) {
        return null;
    }

    @Override
    protected BaseChartHelper<TrendData> createTrendHelper(Context context) {
        return null;
    }

    @Override
    public List<String> getMainSkills() {
        // A new list is built on each call, so a caller that changes it does not touch the
        // fragment's own indicator lists.
        ArrayList<String> indicator = new ArrayList<>(1);
        indicator.add("MA");
        return indicator;
    }

    @Override
    public List<String> getSubSkills() {
        ArrayList<String> indicator = new ArrayList<>(1);
        indicator.add("VOL");
        return indicator;
    }

    @Override
    protected boolean isLandscapeEnabled() {
        return false;
    }

    @Override
    protected boolean isStatisticsEnabled() {
        return false;
    }

    @Override
    boolean isHqSignalEnabled() {
        return true;
    }

    @Override
    protected void setChartTouchable(int touchable) {
        super.setChartTouchable(touchable);
        // After the base applies the touchable state, the index panel's container is hidden, if
        // the panel exists.
        if (indexPanel != null) {
            indexPanel.setContainerVisibility(View.GONE);
        }
    }

    @Override
    protected void enableChartTouch(int touchable) {
        super.enableChartTouch(touchable);
        // chartHelper is hidden after the base call, whatever touchable value was passed.
        chartHelper.setVisible(View.GONE);
    }

    @Override
    protected void onChartViewReady(View rootView, ViewGroup viewGroup) {
        // Skips the base implementation and only hides the passed view group.
        viewGroup.setVisibility(View.GONE);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            // The re-apply is deferred through post2. Becoming hidden changes nothing.
            post2(this::restoreFullScreen);
        }
    }

    @Override
    public void clearChart() {
        // The base clears the shared loading flag that holds pushes back once the K-lines are drawn.
        super.clearChart();
        // Re-applies the stored mode only when both isFragmentShown() and isResumed() hold; otherwise
        // nothing changes.
        if (isFragmentShown() && isResumed()) {
            if (isFullScreen) {
                enterFullScreen();
            } else {
                exitFullScreen();
            }
        }
    }

    @Override
    protected void initChartView(View rootView) {
        super.initChartView(rootView);
        View candleTab = rootView.findViewById(R.id.candle_tab);
        View trendTab = rootView.findViewById(R.id.trend_tab);
        candleTab.setVisibility(View.GONE);
        trendTab.setVisibility(View.GONE);
        // Both steps are deferred through post2 rather than run inline, after super.initChartView
        // has set up the views.
        post2(this::initIndicators);
        post2(this::toggleFullScreen);
        AppLogger.instance.d("DhChartFragment", "initLayoutByChild(), isFS=" + isFullScreen);
    }

    private void initIndicators() {
        toolbarView.setVisibility(View.GONE);
        subIndicators.clear();
        mainIndicators.clear();
        subIndicators.add("VOL");
        mainIndicators.add("MA");
        // Swaps the panels to MA and VOL, then requests a redraw. postInvalidate may be called
        // from any thread.
        quotationChart.resetIndexes(mainIndicators, subIndicators);
        quotationChart.postInvalidate();
        quotationChart.setToucheAble(false);
    }

    private void toggleFullScreen() {
        // Applies the stored mode once the view is initialised, posted from initChartView.
        if (isFullScreen) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }
    }

    private void restoreFullScreen() {
        // Applies the stored mode again when the fragment becomes visible, posted from
        // onVisibilityChanged.
        if (isFullScreen) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }
    }

    /**
     * Left with an empty body, so calling it does nothing in this fragment.
     */
    @Override
    protected void hideCandleAndTrend() {

    }

    public void enterFullScreen() {
        // The flag is set before the click, so it records the requested mode even when the layout
        // lacks the button and nothing gets clicked.
        isFullScreen = true;
        performClickById(R.id.imgFullScreen);
    }

    public void exitFullScreen() {
        isFullScreen = false;
        performClickById(R.id.imgEscFullScreen);
    }

    @Override
    protected void showChart(ChartPanelType index, String indicator) {
        super.showChart(index, indicator);
        // Touch is turned off again after the base has shown the chart for the new indicator.
        quotationChart.setToucheAble(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Clicks the view of the given id in this page's layout, as a user tap would; nothing happens
     * when the layout has no such view.
     */
    private void performClickById(int id) {
        // A null rootView is treated the same as a missing view.
        View view = rootView != null ? rootView.findViewById(id) : null;
        if (view != null) {
            view.performClick();
        }
    }
}
