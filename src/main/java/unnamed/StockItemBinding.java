/*
 * Holds the root of a stock_item layout and its four TextViews, each found once in bind, so
 * callers read fields instead of repeating findViewById. This binding has no inflate method, so
 * the root passed to bind must come from a layout already inflated elsewhere.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.stock_item}: the views the code uses, looked up by id.
 */
public final class StockItemBinding {
    private final View root;

    public final android.widget.TextView change;
    public final android.widget.TextView code;
    public final android.widget.TextView date;
    public final android.widget.TextView name;

    private StockItemBinding(View root, android.widget.TextView change, android.widget.TextView code, android.widget.TextView date, android.widget.TextView name) {
        this.root = root;
        this.change = change;
        this.code = code;
        this.date = date;
        this.name = name;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static StockItemBinding bind(View rootView) {
        // The lookups run in field order. If both date and name are absent, the exception names
        // date.
        android.widget.TextView change = find(rootView, R.id.change);
        android.widget.TextView code = find(rootView, R.id.code);
        android.widget.TextView date = find(rootView, R.id.date);
        android.widget.TextView name = find(rootView, R.id.name);
        return new StockItemBinding(rootView, change, code, date, name);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        // findViewById searches rootView and all its descendants, so these ids may sit at any
        // depth of the layout.
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast is unchecked. A view with the right id that is not a TextView fails with
        // ClassCastException at the assignment in bind.
        return (T) view;
    }
}
