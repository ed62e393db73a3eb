/*
 * Gives typed access to the two TextViews of a strategy_cell layout. Both inflate overloads end in
 * bind, so inflating and binding an existing view run the same lookup and fail the same way when
 * an id is missing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.strategy_cell}: the views the code uses, looked up by id.
 */
public final class StrategyCellBinding {
    private final View root;

    public final android.widget.TextView firstText;
    public final android.widget.TextView secondText;

    private StrategyCellBinding(View root, android.widget.TextView firstText, android.widget.TextView secondText) {
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static StrategyCellBinding bind(View rootView) {
        // firstText is looked up first, so when both views are absent, the exception names
        // firstText.
        android.widget.TextView firstText = find(rootView, R.id.firstText);
        android.widget.TextView secondText = find(rootView, R.id.secondText);
        return new StrategyCellBinding(rootView, firstText, secondText);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName returns the full resource name of the id, for example
            // package:id/secondText, which makes the missing view easy to find in the layout.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }

    public static StrategyCellBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflater has no parent to build LayoutParams for the root, so its
        // layout_ attributes are dropped.
        return inflate(inflater, null, false);
    }

    public static StrategyCellBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root gets matching LayoutParams. Attaching is done by hand
        // so the inflated root itself is returned. If attachToParent is true, parent must not be
        // null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.strategy_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
