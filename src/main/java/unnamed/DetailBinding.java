package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.detail}: the views the code uses, looked up by id.
 */
public final class DetailBinding {
    private final View root;

    public final android.view.View rootLayout;
    public final android.view.View scrollLayout;

    private DetailBinding(View root, android.view.View rootLayout, android.view.View scrollLayout) {
        this.root = root;
        this.rootLayout = rootLayout;
        this.scrollLayout = scrollLayout;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static DetailBinding bind(View rootView) {
        android.view.View rootLayout = find(rootView, R.id.rootLayout);
        android.view.View scrollLayout = find(rootView, R.id.scrollLayout);
        return new DetailBinding(rootView, rootLayout, scrollLayout);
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
