/*
 * Wraps an inflated limit_up layout: bind looks up the swipe-refresh layout, the tab layout and
 * the view pager under the given root and keeps them, with the root, in final fields. Callers
 * reach the views through the public fields and the root through getRoot.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.limit_up}: the views the code uses, looked up by id.
 */
public final class LimitUpBinding {
    /**
     * The view that bind was given; getRoot returns it unchanged.
     */
    private final View root;

    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;
    public final com.google.android.material.tabs.TabLayout tabLayout;
    public final androidx.viewpager.widget.ViewPager viewPager;

    private LimitUpBinding(View root, androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout, com.google.android.material.tabs.TabLayout tabLayout, androidx.viewpager.widget.ViewPager viewPager) {
        this.root = root;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static LimitUpBinding bind(View rootView) {
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout = find(rootView, R.id.swipeRefreshLayout);
        com.google.android.material.tabs.TabLayout tabLayout = find(rootView, R.id.tabLayout);
        androidx.viewpager.widget.ViewPager viewPager = find(rootView, R.id.viewPager);
        return new LimitUpBinding(rootView, swipeRefreshLayout, tabLayout, viewPager);
    }

    /**
     * The cast is unchecked because T is erased, so a view of another type passes here and then
     * fails with ClassCastException where bind assigns it to its typed local.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
