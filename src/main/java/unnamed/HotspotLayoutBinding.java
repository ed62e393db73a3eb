package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.hotspot_layout}: the views the code uses, looked up by id.
 */
public final class HotspotLayoutBinding {
    private final View root;

    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    private HotspotLayoutBinding(View root, androidx.recyclerview.widget.RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static HotspotLayoutBinding bind(View rootView) {
        androidx.recyclerview.widget.RecyclerView recyclerView = find(rootView, R.id.recyclerView);
        return new HotspotLayoutBinding(rootView, recyclerView);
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
