package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.historical_item}: the views the code uses, looked up by id.
 */
public final class HistoricalItemBinding {
    private final View root;

    public final android.widget.TextView mark;
    public final android.widget.TextView nowPrice;
    public final android.widget.TextView rate;
    public final android.widget.TextView source;
    public final android.widget.TextView stockName;
    public final android.widget.TextView time;

    private HistoricalItemBinding(View root, android.widget.TextView mark, android.widget.TextView nowPrice, android.widget.TextView rate, android.widget.TextView source, android.widget.TextView stockName, android.widget.TextView time) {
        this.root = root;
        this.mark = mark;
        this.nowPrice = nowPrice;
        this.rate = rate;
        this.source = source;
        this.stockName = stockName;
        this.time = time;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static HistoricalItemBinding bind(View rootView) {
        android.widget.TextView mark = find(rootView, R.id.mark);
        android.widget.TextView nowPrice = find(rootView, R.id.nowPrice);
        android.widget.TextView rate = find(rootView, R.id.rate);
        android.widget.TextView source = find(rootView, R.id.source);
        android.widget.TextView stockName = find(rootView, R.id.stockName);
        android.widget.TextView time = find(rootView, R.id.time);
        return new HistoricalItemBinding(rootView, mark, nowPrice, rate, source, stockName, time);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
