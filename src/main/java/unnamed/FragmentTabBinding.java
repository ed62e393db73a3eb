/*
 * Holds the views of a tabbed page: a container, the scrolling tab strip and the ViewPager. bind
 * looks them up under an already inflated root and keeps them in final fields. Construction only
 * goes through bind, so a built binding never has a null view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.fragment_tab}: the views the code uses, looked up by id.
 */
public final class FragmentTabBinding {
    private final View root;

    public final android.view.View tabContainer;
    public final com.cyvivio.app.widget.ScrollTabView tabView;
    public final androidx.viewpager.widget.ViewPager viewPager;

    private FragmentTabBinding(View root, android.view.View tabContainer, com.cyvivio.app.widget.ScrollTabView tabView, androidx.viewpager.widget.ViewPager viewPager) {
        this.root = root;
        this.tabContainer = tabContainer;
        this.tabView = tabView;
        this.viewPager = viewPager;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static FragmentTabBinding bind(View rootView) {
        android.view.View tabContainer = find(rootView, R.id.tabContainer);
        com.cyvivio.app.widget.ScrollTabView tabView = find(rootView, R.id.tabView);
        // The lookups run in field order, so when several ids are missing the exception names the
        // first of tabContainer, tabView, viewPager that is absent.
        androidx.viewpager.widget.ViewPager viewPager = find(rootView, R.id.viewPager);
        return new FragmentTabBinding(rootView, tabContainer, tabView, viewPager);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast is erased at run time, so a view of the wrong type is caught as
        // ClassCastException at the caller's assignment in bind.
        return (T) view;
    }
}
