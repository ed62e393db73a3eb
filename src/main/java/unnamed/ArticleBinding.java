/*
 * Holds the empty, loading and list views of the article layout, all found by id under one root
 * view. The binding is never built with a null field, because bind fails before the constructor
 * runs.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.article}: the views the code uses, looked up by id.
 */
public final class ArticleBinding {
    private final View root;

    public final android.view.View emptyView;
    public final android.view.View loadingView;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    private ArticleBinding(View root, android.view.View emptyView, android.view.View loadingView, androidx.recyclerview.widget.RecyclerView recyclerView) {
        this.root = root;
        this.emptyView = emptyView;
        this.loadingView = loadingView;
        this.recyclerView = recyclerView;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static ArticleBinding bind(View rootView) {
        android.view.View emptyView = find(rootView, R.id.emptyView);
        android.view.View loadingView = find(rootView, R.id.loadingView);
        androidx.recyclerview.widget.RecyclerView recyclerView = find(rootView, R.id.recyclerView);
        return new ArticleBinding(rootView, emptyView, loadingView, recyclerView);
    }

    /**
     * Unchecked cast: the type comes from the variable it is assigned to, so a view of the wrong
     * class throws ClassCastException at that assignment in bind, not here.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName turns the numeric id into its readable resource name for the
            // message.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
