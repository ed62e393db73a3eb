/*
 * Holds typed references to the chart, icon and text views of a quotation chart layout. The
 * references are built only by bind, which finds each child under a root that must be a
 * ConstraintLayout. After binding, callers write name, price, change, high and low values straight
 * into the public fields.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyvivio.app.main.market.chart.widget.widget.SimpleQuotationChartView;

public final class QuotationChartBinding {
    public final SimpleQuotationChartView chartView;

    public final ImageView iconView;

    public final TextView nameText;

    public final TextView priceText;

    public final TextView changeText;

    public final TextView highText;

    public final TextView lowText;

    /**
     * The root layout is passed in but not stored; only the seven child views are kept.
     */
    private QuotationChartBinding(ConstraintLayout view, SimpleQuotationChartView chartView,
                                  ImageView iconView, TextView nameText, TextView priceText, TextView changeText, TextView highText,
                                  TextView lowText) {
        this.chartView = chartView;
        this.iconView = iconView;
        this.nameText = nameText;
        this.priceText = priceText;
        this.changeText = changeText;
        this.highText = highText;
        this.lowText = lowText;
    }

    /**
     * Finds the seven views in a fixed order: chart, type icon, name, price, change, high, low.
     * Each lookup is nested inside the previous success, and id always holds the id currently
     * being searched for. When a lookup returns null, the break leaves that id set, so the
     * exception names the first view that is missing. For example, if the chart and icon exist but
     * tv_name does not, the message names R.id.tv_name.
     */
    public static QuotationChartBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.csv_chart;
            SimpleQuotationChartView chartView = rootView.findViewById(id);
            if (chartView != null) {
                id = R.id.iv_type_icon;
                ImageView iconView = rootView.findViewById(id);
                if (iconView != null) {
                    id = R.id.tv_name;
                    TextView nameText = rootView.findViewById(id);
                    if (nameText != null) {
                        id = R.id.tv_price;
                        TextView priceText = rootView.findViewById(id);
                        if (priceText != null) {
                            id = R.id.tv_price_upDown;
                            TextView changeText = rootView.findViewById(id);
                            if (changeText != null) {
                                id = R.id.tv_val_H;
                                TextView highText = rootView.findViewById(id);
                                if (highText != null) {
                                    id = R.id.tv_val_L;
                                    TextView lowText = rootView.findViewById(id);
                                    if (lowText != null) {
                                        // A root that is not a ConstraintLayout fails this cast
                                        // with ClassCastException, even when all seven children
                                        // were found.
                                        return new QuotationChartBinding((ConstraintLayout) rootView, chartView,
                                                iconView, nameText, priceText, changeText, highText, lowText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // Reached only after a failed lookup; the resource name in the message comes from the id
        // left by the last attempt.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
