package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.limit_up_list}: the views the code uses, looked up by id.
 */
public final class LimitUpListBinding {
    private final View root;

    public final android.view.View headerLayout;

    private LimitUpListBinding(View root, android.view.View headerLayout) {
        this.root = root;
        this.headerLayout = headerLayout;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static LimitUpListBinding bind(View rootView) {
        android.view.View headerLayout = find(rootView, R.id.headerLayout);
        return new LimitUpListBinding(rootView, headerLayout);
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
