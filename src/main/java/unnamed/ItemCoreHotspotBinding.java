/*
 * Keeps typed references to the nine views that the code uses from one item_core_hotspot item,
 * each found once by id. bind looks them up through find, in the order of the fields, and passes
 * them with the root view to the private constructor, which is the only way to create an instance.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.item_core_hotspot}: the views the code uses, looked up by id.
 */
public final class ItemCoreHotspotBinding {
    /**
     * The view given to bind; getRoot returns it unchanged.
     */
    private final View root;

    /**
     * Final and never null after bind returns, like every other view field here, since find throws
     * on a missing id.
     */
    public final android.view.View contentLayout;
    public final android.widget.TextView fifthText;
    public final android.widget.TextView firstText;
    public final android.widget.TextView fourthText;
    public final android.widget.ImageView ivVague;
    public final android.view.View linearLayout;
    public final android.widget.TextView secondText;
    public final android.widget.TextView sixthText;
    public final android.widget.TextView tvFlagName;

    /**
     * Private, so an instance exists only after bind has found every view.
     */
    private ItemCoreHotspotBinding(View root, android.view.View contentLayout, android.widget.TextView fifthText, android.widget.TextView firstText, android.widget.TextView fourthText, android.widget.ImageView ivVague, android.view.View linearLayout, android.widget.TextView secondText, android.widget.TextView sixthText, android.widget.TextView tvFlagName) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.fifthText = fifthText;
        this.firstText = firstText;
        this.fourthText = fourthText;
        this.ivVague = ivVague;
        this.linearLayout = linearLayout;
        this.secondText = secondText;
        this.sixthText = sixthText;
        this.tvFlagName = tvFlagName;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static ItemCoreHotspotBinding bind(View rootView) {
        // Lookups stop at the first id that is not found, so the thrown error names just that one.
        android.view.View contentLayout = find(rootView, R.id.contentLayout);
        android.widget.TextView fifthText = find(rootView, R.id.fifthText);
        android.widget.TextView firstText = find(rootView, R.id.firstText);
        android.widget.TextView fourthText = find(rootView, R.id.fourthText);
        android.widget.ImageView ivVague = find(rootView, R.id.ivVague);
        android.view.View linearLayout = find(rootView, R.id.linearLayout);
        android.widget.TextView secondText = find(rootView, R.id.secondText);
        android.widget.TextView sixthText = find(rootView, R.id.sixthText);
        android.widget.TextView tvFlagName = find(rootView, R.id.tvFlagName);
        return new ItemCoreHotspotBinding(rootView, contentLayout, fifthText, firstText, fourthText, ivVague, linearLayout, secondText, sixthText, tvFlagName);
    }

    /**
     * T is inferred from the receiving variable and the cast is unchecked; a view of another class
     * under the same id fails with ClassCastException at the assignment in bind.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            // The id is turned into its resource name so that the message says which view is
            // missing.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
