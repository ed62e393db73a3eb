package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of {@code R.layout.fragment_bind_layout}, the list page of AdapterFragment: the
 * root, the list and the view shown when the list is empty.
 */
public final class FragmentBindingLayout {

    /** The layout's root. */
    public final View rootView;

    /** The same root, under the name the pages that tint their background use. */
    public final View rootLayout;

    public final RecyclerView recyclerView;

    public final View emptyView;

    private FragmentBindingLayout(View rootView, RecyclerView recyclerView, View emptyView) {
        this.rootView = rootView;
        this.rootLayout = rootView;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
    }

    /** Looks up the views by id; throws NullPointerException naming the first id not found. */
    public static FragmentBindingLayout bind(View rootView) {
        RecyclerView recyclerView = find(rootView, R.id.recyclerView);
        View emptyView = find(rootView, R.id.emptyView);
        return new FragmentBindingLayout(rootView, recyclerView, emptyView);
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
