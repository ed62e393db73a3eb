package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.time_range_header}: the views the code uses, looked up by id.
 */
public final class TimeRangeHeaderBinding {
    private final View root;

    public final android.widget.ImageView arrowIcon;
    public final android.widget.TextView headerDateText;

    private TimeRangeHeaderBinding(View root, android.widget.ImageView arrowIcon, android.widget.TextView headerDateText) {
        this.root = root;
        this.arrowIcon = arrowIcon;
        this.headerDateText = headerDateText;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static TimeRangeHeaderBinding bind(View rootView) {
        android.widget.ImageView arrowIcon = find(rootView, R.id.arrow_icon);
        android.widget.TextView headerDateText = find(rootView, R.id.header_date_text);
        return new TimeRangeHeaderBinding(rootView, arrowIcon, headerDateText);
    }

    /** Inflates {@code R.layout.time_range_header} into parent (attached when attachToParent) and binds it. */
    public static TimeRangeHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.time_range_header, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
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
