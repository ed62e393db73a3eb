/*
 * Holds the six views of a page's title bar. Either inflate builds the layout and passes its root
 * to bind, or a caller with an already inflated root calls bind directly. Both paths end in the
 * private constructor, so every field of a built binding is set and non-null.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.header}: the title bar of a page host, the views the code uses,
 * looked up by id.
 */
public final class HeaderBinding {
    private final View root;

    public final android.widget.TextView backTextView;
    public final android.view.View backLayout;
    public final android.widget.TextView titleView;
    public final android.view.View titleBackgroundView;
    public final android.view.View titleLayout;
    public final android.view.View dividerView;

    private HeaderBinding(View root, android.widget.TextView backTextView, android.view.View backLayout,
            android.widget.TextView titleView, android.view.View titleBackgroundView,
            android.view.View titleLayout, android.view.View dividerView) {
        this.root = root;
        this.backTextView = backTextView;
        this.backLayout = backLayout;
        this.titleView = titleView;
        this.titleBackgroundView = titleBackgroundView;
        this.titleLayout = titleLayout;
        this.dividerView = dividerView;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static HeaderBinding bind(View rootView) {
        // The six lookups run in this order; the first missing id stops bind, and that id is the
        // one named in the exception.
        android.widget.TextView backTextView = find(rootView, R.id.backTextView);
        android.view.View backLayout = find(rootView, R.id.backLayout);
        android.widget.TextView titleView = find(rootView, R.id.titleView);
        android.view.View titleBackgroundView = find(rootView, R.id.titleBackgroundView);
        android.view.View titleLayout = find(rootView, R.id.titleLayout);
        android.view.View dividerView = find(rootView, R.id.dividerView);
        return new HeaderBinding(rootView, backTextView, backLayout, titleView, titleBackgroundView,
                titleLayout, dividerView);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Unchecked cast: a wrong view type shows up as ClassCastException at the assignment in
        // bind.
        return (T) view;
    }

    public static HeaderBinding inflate(LayoutInflater inflater) {
        // Without a parent, the inflated root gets no layout params from a container until it is
        // added to one.
        return inflate(inflater, null, false);
    }

    public static HeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached, so the returned view is the layout's own root
        // and not parent. When parent is given, it still supplies the layout params for that root.
        View root = inflater.inflate(R.layout.header, parent, false);
        // Passing true with a null parent throws NullPointerException on addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
