package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.limit_up_header}: the views the code uses, looked up by id.
 */
public final class LimitUpHeaderBinding {
    private final View root;

    public final android.widget.TextView tvUpLimitNoData;

    private LimitUpHeaderBinding(View root, android.widget.TextView tvUpLimitNoData) {
        this.root = root;
        this.tvUpLimitNoData = tvUpLimitNoData;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static LimitUpHeaderBinding bind(View rootView) {
        android.widget.TextView tvUpLimitNoData = find(rootView, R.id.tvUpLimitNoData);
        return new LimitUpHeaderBinding(rootView, tvUpLimitNoData);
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
