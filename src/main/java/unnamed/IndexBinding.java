/*
 * bind resolves each required view under a root built from R.layout.index and keeps them in final
 * fields. A missing id fails at once instead of leaving a null field, so every public view field
 * is non-null once bind returns. The holder does no work of its own beyond the lookups.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.index}: the views the code uses, looked up by id.
 */
public final class IndexBinding {
    /**
     * The view passed to bind, which getRoot returns unchanged.
     */
    private final View root;

    public final android.widget.TextView amountView;
    public final android.widget.TextView fallCountView;
    public final android.widget.TextView flatCountView;
    public final android.widget.TextView highPctView;
    public final android.widget.TextView lowPctView;
    public final android.widget.TextView openPctView;
    public final androidx.viewpager.widget.ViewPager pager;
    public final android.widget.TextView riseCountView;
    public final android.widget.TextView volumeView;

    /**
     * Private, so instances come only from bind, after every lookup has succeeded.
     */
    private IndexBinding(View root, android.widget.TextView amountView, android.widget.TextView fallCountView, android.widget.TextView flatCountView, android.widget.TextView highPctView, android.widget.TextView lowPctView, android.widget.TextView openPctView, androidx.viewpager.widget.ViewPager pager, android.widget.TextView riseCountView, android.widget.TextView volumeView) {
        this.root = root;
        this.amountView = amountView;
        this.fallCountView = fallCountView;
        this.flatCountView = flatCountView;
        this.highPctView = highPctView;
        this.lowPctView = lowPctView;
        this.openPctView = openPctView;
        this.pager = pager;
        this.riseCountView = riseCountView;
        this.volumeView = volumeView;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static IndexBinding bind(View rootView) {
        // Lookups run in this order. The first absent id throws, so the later ids are not checked.
        android.widget.TextView amountView = find(rootView, R.id.amountView);
        android.widget.TextView fallCountView = find(rootView, R.id.fallCountView);
        android.widget.TextView flatCountView = find(rootView, R.id.flatCountView);
        android.widget.TextView highPctView = find(rootView, R.id.highPctView);
        android.widget.TextView lowPctView = find(rootView, R.id.lowPctView);
        android.widget.TextView openPctView = find(rootView, R.id.openPctView);
        androidx.viewpager.widget.ViewPager pager = find(rootView, R.id.pager);
        android.widget.TextView riseCountView = find(rootView, R.id.riseCountView);
        android.widget.TextView volumeView = find(rootView, R.id.volumeView);
        return new IndexBinding(rootView, amountView, fallCountView, flatCountView, highPctView, lowPctView, openPctView, pager, riseCountView, volumeView);
    }

    /**
     * The cast is unchecked. A view of the wrong type passes here and fails with
     * ClassCastException at the assignment in bind.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName gives the id in package:type/entry form, so the message shows which
            // layout view is missing.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
