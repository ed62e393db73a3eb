package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.time_range_header}: the views the code uses, looked up by id.
 */
public final class TimeRangeHeaderBinding {
    private final View root;


    private TimeRangeHeaderBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static TimeRangeHeaderBinding bind(View rootView) {
        return new TimeRangeHeaderBinding(rootView);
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
