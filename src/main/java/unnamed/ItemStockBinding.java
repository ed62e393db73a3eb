/*
 * Keeps the four text views of one item_stock item, each found once by id. bind finds them through
 * find and hands them with the root view to the private constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.item_stock}: the views the code uses, looked up by id.
 */
public final class ItemStockBinding {
    /**
     * The view passed to bind, returned as it is by getRoot.
     */
    private final View root;

    public final android.widget.TextView tvDateInfo;
    public final android.widget.TextView tvRate;
    public final android.widget.TextView tvRecommendTimes;
    public final android.widget.TextView tvStockName;

    /**
     * Private, so instances come only from bind with all four views found.
     */
    private ItemStockBinding(View root, android.widget.TextView tvDateInfo, android.widget.TextView tvRate, android.widget.TextView tvRecommendTimes, android.widget.TextView tvStockName) {
        this.root = root;
        this.tvDateInfo = tvDateInfo;
        this.tvRate = tvRate;
        this.tvRecommendTimes = tvRecommendTimes;
        this.tvStockName = tvStockName;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static ItemStockBinding bind(View rootView) {
        // Stops at the first id not found; the error then names only that view.
        android.widget.TextView tvDateInfo = find(rootView, R.id.tvDateInfo);
        android.widget.TextView tvRate = find(rootView, R.id.tvRate);
        android.widget.TextView tvRecommendTimes = find(rootView, R.id.tvRecommendTimes);
        android.widget.TextView tvStockName = find(rootView, R.id.tvStockName);
        return new ItemStockBinding(rootView, tvDateInfo, tvRate, tvRecommendTimes, tvStockName);
    }

    /**
     * Unchecked cast; a view of another class under the id fails with ClassCastException at the
     * assignment in bind.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
