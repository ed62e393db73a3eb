package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.master_stock}: the views the code uses, looked up by id.
 */
public final class MasterStockBinding {
    private final View root;

    public final android.view.View cardView;
    public final android.widget.TextView dateText;
    public final android.widget.TextView toggleText;

    private MasterStockBinding(View root, android.view.View cardView, android.widget.TextView dateText, android.widget.TextView toggleText) {
        this.root = root;
        this.cardView = cardView;
        this.dateText = dateText;
        this.toggleText = toggleText;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static MasterStockBinding bind(View rootView) {
        android.view.View cardView = find(rootView, R.id.cardView);
        android.widget.TextView dateText = find(rootView, R.id.dateText);
        android.widget.TextView toggleText = find(rootView, R.id.toggleText);
        return new MasterStockBinding(rootView, cardView, dateText, toggleText);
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
