/*
 * Holds typed references to six views of an already inflated item layout. The constructor is
 * private, so bind is the only way to create an instance. bind resolves every id under the given
 * root before it constructs the object, so a binding either has all six fields set or is never
 * created. Callers read the public final fields directly and use getRoot for the view that was
 * passed to bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.item_view}: the views the code uses, looked up by id.
 */
public final class ItemViewBinding {
    /**
     * The view given to bind, which getRoot returns unchanged; the binding never inflates anything
     * itself.
     */
    private final View root;

    public final android.view.View container;
    public final android.widget.TextView label;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final android.widget.TextView subtitleView;
    public final android.widget.TextView titleView;
    public final android.view.View valueView;

    private ItemViewBinding(View root, android.view.View container, android.widget.TextView label, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.TextView subtitleView, android.widget.TextView titleView, android.view.View valueView) {
        this.root = root;
        this.container = container;
        this.label = label;
        this.recyclerView = recyclerView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
        this.valueView = valueView;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static ItemViewBinding bind(View rootView) {
        // Lookups run in this order, which decides which id the exception names when several are
        // absent: container before label, label before recyclerView, and so on.
        android.view.View container = find(rootView, R.id.container);
        android.widget.TextView label = find(rootView, R.id.label);
        androidx.recyclerview.widget.RecyclerView recyclerView = find(rootView, R.id.recyclerView);
        android.widget.TextView subtitleView = find(rootView, R.id.subtitleView);
        android.widget.TextView titleView = find(rootView, R.id.titleView);
        android.view.View valueView = find(rootView, R.id.valueView);
        return new ItemViewBinding(rootView, container, label, recyclerView, subtitleView, titleView, valueView);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        // findViewById checks the root itself and then its descendants, so the root's own id also
        // counts as found.
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast is unchecked because of erasure; a view of the wrong class fails with
        // ClassCastException at the assignment in bind, not here.
        return (T) view;
    }
}
