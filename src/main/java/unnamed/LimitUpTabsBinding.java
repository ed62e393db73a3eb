package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.limit_up_tabs}: the views the code uses, looked up by id.
 */
public final class LimitUpTabsBinding {
    private final View root;

    public final com.google.android.material.tabs.TabLayout tabLayout;

    private LimitUpTabsBinding(View root, com.google.android.material.tabs.TabLayout tabLayout) {
        this.root = root;
        this.tabLayout = tabLayout;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static LimitUpTabsBinding bind(View rootView) {
        com.google.android.material.tabs.TabLayout tabLayout = find(rootView, R.id.tabLayout);
        return new LimitUpTabsBinding(rootView, tabLayout);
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
