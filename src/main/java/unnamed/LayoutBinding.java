/*
 * Holds typed references to five views of an already inflated screen layout: a loading view, a
 * list, a tab strip and two layout sections. bind resolves all five ids before the private
 * constructor runs, so every field is non-null once the binding exists. Callers read the fields
 * directly.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.layout}: the views the code uses, looked up by id.
 */
public final class LayoutBinding {
    /**
     * The view that bind was given, returned as is by getRoot.
     */
    private final View root;

    public final android.view.View loadingView;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    /**
     * The id must point at a ScrollTabView in the layout, or the assignment in bind throws
     * ClassCastException.
     */
    public final com.cyvivio.app.widget.ScrollTabView tabView;
    public final android.view.View summaryLayout;
    public final android.view.View contentLayout;

    private LayoutBinding(View root, android.view.View loadingView, androidx.recyclerview.widget.RecyclerView recyclerView, com.cyvivio.app.widget.ScrollTabView tabView, android.view.View summaryLayout, android.view.View contentLayout) {
        this.root = root;
        this.loadingView = loadingView;
        this.recyclerView = recyclerView;
        this.tabView = tabView;
        this.summaryLayout = summaryLayout;
        this.contentLayout = contentLayout;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static LayoutBinding bind(View rootView) {
        // The order of the lookups decides which missing id the exception reports first.
        android.view.View loadingView = find(rootView, R.id.loadingView);
        androidx.recyclerview.widget.RecyclerView recyclerView = find(rootView, R.id.recyclerView);
        com.cyvivio.app.widget.ScrollTabView tabView = find(rootView, R.id.tabView);
        android.view.View summaryLayout = find(rootView, R.id.summaryLayout);
        android.view.View contentLayout = find(rootView, R.id.contentLayout);
        return new LayoutBinding(rootView, loadingView, recyclerView, tabView, summaryLayout, contentLayout);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName turns the int id into its package:type/name form for the message; it
            // throws Resources.NotFoundException if the id itself is unknown.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
