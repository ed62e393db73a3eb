/*
 * Builds a binding either by inflating activity_base or from an existing root. Both paths end in
 * bind, which resolves contentLayout and the toolbar view and wraps the toolbar in a
 * HeaderBinding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.activity_base}: the views the code uses, looked up by id.
 */
public final class ActivityBaseBinding {
    private final View root;

    public final android.view.View contentLayout;
    public final HeaderBinding toolbar;

    private ActivityBaseBinding(View root, android.view.View contentLayout, HeaderBinding toolbar) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.toolbar = toolbar;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static ActivityBaseBinding bind(View rootView) {
        android.view.View contentLayout = find(rootView, R.id.contentLayout);
        HeaderBinding toolbar = HeaderBinding.bind(find(rootView, R.id.toolbar));
        return new ActivityBaseBinding(rootView, contentLayout, toolbar);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            // Fails at bind time rather than later through a null field, and the message gives the
            // resource name of the missing id.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }

    public static ActivityBaseBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root is not attached and receives no parent layout params.
        return inflate(inflater, null, false);
    }

    public static ActivityBaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the root still gets the parent's layout params, then adds
        // it by hand. Passing attachToParent with a null parent throws NullPointerException at
        // addView.
        View root = inflater.inflate(R.layout.activity_base, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
