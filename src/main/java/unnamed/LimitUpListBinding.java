package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.fragment_limit_up_list}: the views the code uses, looked up by id.
 */
public final class LimitUpListBinding {
    private final View root;

    public final android.widget.LinearLayout headerLayout;

    public final android.widget.TextView tvUpLimitNoData;

    private LimitUpListBinding(View root, android.widget.LinearLayout headerLayout, android.widget.TextView tvUpLimitNoData) {
        this.root = root;
        this.headerLayout = headerLayout;
        this.tvUpLimitNoData = tvUpLimitNoData;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static LimitUpListBinding bind(View rootView) {
        android.widget.LinearLayout headerLayout = find(rootView, R.id.header_layout);
        android.widget.TextView tvUpLimitNoData = find(rootView, R.id.tv_up_limit_no_data);
        return new LimitUpListBinding(rootView, headerLayout, tvUpLimitNoData);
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
