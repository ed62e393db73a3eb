/*
 * Declares what a chart host offers: refreshing, clearing and re-laying out the chart, showing and
 * logging coded messages, applying trend data with a parameter, and exposing the chart view and
 * type.
 */
package unnamed;

import com.cyvivio.app.main.market.chart.entity.TParameter;
import com.cyvivio.app.main.market.chart.helper.TrendChartData;
import com.cyvivio.app.main.market.chart.widget.widget.SimpleQuotationChartView;

public interface ChartViewHost {

    void refresh();

    void clearChart();

    void showMessage(int code, String message, Object data);

    void applyParameter(TrendChartData data, TParameter parameter);

    void logEvent(int code, String message, Object... args);

    SimpleQuotationChartView getChartView();

    int getChartType();

    void resetLayout();
}
