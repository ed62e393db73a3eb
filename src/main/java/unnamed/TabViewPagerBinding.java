/*
 * Wraps the tab_view_pager layout: inflate builds the view tree, bind looks up the container and
 * the tab layout under it, and the private constructor stores both, so an instance exists only
 * once both views were found.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.tab_view_pager}: the views the code uses, looked up by id.
 */
public final class TabViewPagerBinding {
    private final View root;

    public final android.view.ViewGroup container;
    public final com.google.android.material.tabs.TabLayout tabLayout;

    private TabViewPagerBinding(View root, android.view.ViewGroup container, com.google.android.material.tabs.TabLayout tabLayout) {
        this.root = root;
        this.container = container;
        this.tabLayout = tabLayout;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static TabViewPagerBinding bind(View rootView) {
        android.view.ViewGroup container = find(rootView, R.id.container);
        com.google.android.material.tabs.TabLayout tabLayout = find(rootView, R.id.tabLayout);
        return new TabViewPagerBinding(rootView, container, tabLayout);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        // findViewById searches the root and its descendants; a null result becomes an exception
        // carrying the id's resource name.
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast is unchecked; a view of another type fails with ClassCastException where bind
        // assigns it, not here.
        return (T) view;
    }

    public static TabViewPagerBinding inflate(LayoutInflater inflater) {
        // With no parent the root gets no layout params from a parent and stays detached.
        return inflate(inflater, null, false);
    }

    public static TabViewPagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false lets parent supply the layout params without attaching; the view is added
        // by hand only when attachToParent is set.
        View root = inflater.inflate(R.layout.tab_view_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
