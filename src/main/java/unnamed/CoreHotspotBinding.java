/*
 * Binds the views of the core_hotspot layout by id: bind looks each one up under a given root,
 * fails fast on a missing id, and returns a holder whose fields and getRoot give direct access to
 * them.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.core_hotspot}: the views the code uses, looked up by id.
 */
public final class CoreHotspotBinding {
    private final View root;

    public final android.view.View moreButton;
    public final android.view.View progressBar;
    public final androidx.recyclerview.widget.RecyclerView rvContent;
    public final android.widget.TextView tvNoData;

    /**
     * Private, so every instance comes from bind and holds only non-null views.
     */
    private CoreHotspotBinding(View root, android.view.View moreButton, android.view.View progressBar, androidx.recyclerview.widget.RecyclerView rvContent, android.widget.TextView tvNoData) {
        this.root = root;
        this.moreButton = moreButton;
        this.progressBar = progressBar;
        this.rvContent = rvContent;
        this.tvNoData = tvNoData;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static CoreHotspotBinding bind(View rootView) {
        android.view.View moreButton = find(rootView, R.id.moreButton);
        android.view.View progressBar = find(rootView, R.id.progressBar);
        // With erasure, find's cast only checks for View; a view of another class under this id
        // fails here with ClassCastException instead.
        androidx.recyclerview.widget.RecyclerView rvContent = find(rootView, R.id.rvContent);
        android.widget.TextView tvNoData = find(rootView, R.id.tvNoData);
        return new CoreHotspotBinding(rootView, moreButton, progressBar, rvContent, tvNoData);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        // Searches rootView itself as well as its descendants.
        View view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName gives the id's package:type/name form for the message.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
