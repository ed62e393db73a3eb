/*
 * Holds typed references to the views of one inflated pie chart item, so callers need no repeated
 * id lookups. bind finds each view under a given root by id and fails fast when one is absent. The
 * private constructor only stores what bind found, and getRoot gives back the view that was passed
 * to bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.pie_chart_item}: the views the code uses, looked up by id.
 */
public final class PieChartItemBinding {
    /**
     * The view given to bind and returned by getRoot; it is never looked up or cast.
     */
    private final View root;

    /**
     * Each public field is set once in the constructor and is non-null, since bind throws before
     * construction if any lookup fails.
     */
    public final com.github.mikephil.charting.charts.PieChart chart;
    public final android.widget.CheckBox checkBox;
    public final android.widget.ImageView imageFirst;
    public final android.widget.ImageView imageSecond;
    public final android.widget.ImageView imageThird;
    public final android.view.View layoutFirst;
    public final android.view.View layoutLinear;
    public final android.widget.TextView textFifth;
    public final android.widget.TextView textFirst;
    public final android.widget.TextView textFourth;
    public final android.widget.TextView textSecond;
    public final android.widget.TextView textSixth;
    public final android.widget.TextView textThird;

    /**
     * Only bind calls this, passing views in field order; two arguments of one type, such as two
     * TextViews, swapped here would still compile.
     */
    private PieChartItemBinding(View root, com.github.mikephil.charting.charts.PieChart chart, android.widget.CheckBox checkBox, android.widget.ImageView imageFirst, android.widget.ImageView imageSecond, android.widget.ImageView imageThird, android.view.View layoutFirst, android.view.View layoutLinear, android.widget.TextView textFifth, android.widget.TextView textFirst, android.widget.TextView textFourth, android.widget.TextView textSecond, android.widget.TextView textSixth, android.widget.TextView textThird) {
        this.root = root;
        this.chart = chart;
        this.checkBox = checkBox;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.layoutFirst = layoutFirst;
        this.layoutLinear = layoutLinear;
        this.textFifth = textFifth;
        this.textFirst = textFirst;
        this.textFourth = textFourth;
        this.textSecond = textSecond;
        this.textSixth = textSixth;
        this.textThird = textThird;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static PieChartItemBinding bind(View rootView) {
        // Lookups run in field-name order, so when both textFirst and textSecond are absent the
        // exception names textFirst.
        com.github.mikephil.charting.charts.PieChart chart = find(rootView, R.id.chart);
        android.widget.CheckBox checkBox = find(rootView, R.id.checkBox);
        android.widget.ImageView imageFirst = find(rootView, R.id.imageFirst);
        android.widget.ImageView imageSecond = find(rootView, R.id.imageSecond);
        android.widget.ImageView imageThird = find(rootView, R.id.imageThird);
        android.view.View layoutFirst = find(rootView, R.id.layoutFirst);
        android.view.View layoutLinear = find(rootView, R.id.layoutLinear);
        android.widget.TextView textFifth = find(rootView, R.id.textFifth);
        android.widget.TextView textFirst = find(rootView, R.id.textFirst);
        android.widget.TextView textFourth = find(rootView, R.id.textFourth);
        android.widget.TextView textSecond = find(rootView, R.id.textSecond);
        android.widget.TextView textSixth = find(rootView, R.id.textSixth);
        android.widget.TextView textThird = find(rootView, R.id.textThird);
        return new PieChartItemBinding(rootView, chart, checkBox, imageFirst, imageSecond, imageThird, layoutFirst, layoutLinear, textFifth, textFirst, textFourth, textSecond, textSixth, textThird);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        // findViewById also matches rootView itself, so the root may carry one of these ids.
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast is unchecked: the type check happens where bind assigns the result, so a view
        // of another type throws ClassCastException there.
        return (T) view;
    }
}
