/*
 * Binds the time_range layout: the class offers only bind, so the caller inflates the layout
 * first. bind looks up nine views under that root in a fixed order, and the private constructor
 * stores them, so a binding exists only when every view was found.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.time_range}: the views the code uses, looked up by id.
 */
public final class TimeRangeBinding {
    private final View root;

    public final android.view.View backLayout;
    public final android.widget.TextView dateText;
    /**
     * Looked up by time_range_rb_all, not by an id matching the field name; a rename on either
     * side must keep the two paired.
     */
    public final android.widget.RadioButton defaultRadio;
    public final android.view.View listContainer;
    public final android.widget.RadioGroup radioGroup;
    public final android.view.View rangeContainer;
    /**
     * Typed ViewGroup, so the view with that id must be a ViewGroup; the three View-typed fields
     * accept any view.
     */
    public final android.view.ViewGroup singleDayContainer;
    public final com.google.android.material.tabs.TabLayout tabLayout;
    public final android.widget.TextView typeLabel;

    private TimeRangeBinding(View root, android.view.View backLayout, android.widget.TextView dateText, android.widget.RadioButton defaultRadio, android.view.View listContainer, android.widget.RadioGroup radioGroup, android.view.View rangeContainer, android.view.ViewGroup singleDayContainer, com.google.android.material.tabs.TabLayout tabLayout, android.widget.TextView typeLabel) {
        this.root = root;
        this.backLayout = backLayout;
        this.dateText = dateText;
        this.defaultRadio = defaultRadio;
        this.listContainer = listContainer;
        this.radioGroup = radioGroup;
        this.rangeContainer = rangeContainer;
        this.singleDayContainer = singleDayContainer;
        this.tabLayout = tabLayout;
        this.typeLabel = typeLabel;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static TimeRangeBinding bind(View rootView) {
        // Lookups run in field order and stop at the first missing id, so the exception names only
        // that one even when later ids are missing too.
        android.view.View backLayout = find(rootView, R.id.backLayout);
        android.widget.TextView dateText = find(rootView, R.id.dateText);
        android.widget.RadioButton defaultRadio = find(rootView, R.id.time_range_rb_all);
        android.view.View listContainer = find(rootView, R.id.listContainer);
        android.widget.RadioGroup radioGroup = find(rootView, R.id.radioGroup);
        android.view.View rangeContainer = find(rootView, R.id.rangeContainer);
        android.view.ViewGroup singleDayContainer = find(rootView, R.id.singleDayContainer);
        com.google.android.material.tabs.TabLayout tabLayout = find(rootView, R.id.tabLayout);
        android.widget.TextView typeLabel = find(rootView, R.id.typeLabel);
        return new TimeRangeBinding(rootView, backLayout, dateText, defaultRadio, listContainer, radioGroup, rangeContainer, singleDayContainer, tabLayout, typeLabel);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        // findViewById searches the root and its descendants; a null result is turned into an
        // exception carrying the id's resource name.
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Unchecked cast: a view of the wrong type throws ClassCastException in bind at the
        // assignment, not here.
        return (T) view;
    }
}
