/*
 * Holds the root passed to bind together with eleven of its descendant views, so callers reach
 * them through fields rather than repeated lookups. The private constructor means an instance is
 * only made by bind, and only after every lookup has succeeded.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.volume_chart}: the views the code uses, looked up by id.
 */
public final class VolumeChartBinding {
    /**
     * The exact view passed to bind, handed back unchanged by getRoot.
     */
    private final View root;

    public final android.view.ViewGroup chartContainer;
    public final android.view.View cyTab;
    public final android.widget.TextView cyTabText;
    public final android.widget.TextView cyVolumeText;
    public final android.view.View emptyView;
    public final android.view.View hsTab;
    public final android.widget.TextView hsTabText;
    public final android.widget.TextView hsVolumeText;
    public final android.view.View shTab;
    public final android.widget.TextView shTabText;
    public final android.widget.TextView shVolumeText;

    /**
     * The arguments arrive in the order bind passes them, which matches the field order.
     */
    private VolumeChartBinding(View root, android.view.ViewGroup chartContainer, android.view.View cyTab, android.widget.TextView cyTabText, android.widget.TextView cyVolumeText, android.view.View emptyView, android.view.View hsTab, android.widget.TextView hsTabText, android.widget.TextView hsVolumeText, android.view.View shTab, android.widget.TextView shTabText, android.widget.TextView shVolumeText) {
        this.root = root;
        this.chartContainer = chartContainer;
        this.cyTab = cyTab;
        this.cyTabText = cyTabText;
        this.cyVolumeText = cyVolumeText;
        this.emptyView = emptyView;
        this.hsTab = hsTab;
        this.hsTabText = hsTabText;
        this.hsVolumeText = hsVolumeText;
        this.shTab = shTab;
        this.shTabText = shTabText;
        this.shVolumeText = shVolumeText;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static VolumeChartBinding bind(View rootView) {
        // Lookups run in field order, so when several ids are missing, the exception names the one
        // listed first here.
        android.view.ViewGroup chartContainer = find(rootView, R.id.chartContainer);
        android.view.View cyTab = find(rootView, R.id.cyTab);
        android.widget.TextView cyTabText = find(rootView, R.id.cyTabText);
        android.widget.TextView cyVolumeText = find(rootView, R.id.cyVolumeText);
        android.view.View emptyView = find(rootView, R.id.emptyView);
        android.view.View hsTab = find(rootView, R.id.hsTab);
        android.widget.TextView hsTabText = find(rootView, R.id.hsTabText);
        android.widget.TextView hsVolumeText = find(rootView, R.id.hsVolumeText);
        android.view.View shTab = find(rootView, R.id.shTab);
        android.widget.TextView shTabText = find(rootView, R.id.shTabText);
        android.widget.TextView shVolumeText = find(rootView, R.id.shVolumeText);
        return new VolumeChartBinding(rootView, chartContainer, cyTab, cyTabText, cyVolumeText, emptyView, hsTab, hsTabText, hsVolumeText, shTab, shTabText, shVolumeText);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        // The search covers rootView itself and all its descendants.
        View view = rootView.findViewById(id);
        if (view == null) {
            // The message gives the id's resource name rather than its bare integer, so the
            // missing view can be identified.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast is erased to View, so the real type check happens at each assignment in bind,
        // where a view of another class (for example a plain View under chartContainer's id)
        // throws ClassCastException.
        return (T) view;
    }
}
