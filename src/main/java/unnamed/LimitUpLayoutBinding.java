/*
 * Wraps an inflated limit_up_layout: bind looks up one plain view and four text views under the
 * given root and keeps them in final public fields, alongside the root that getRoot returns.
 * Nothing is looked up again after bind, so each field stays bound to the instance found then.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.limit_up_layout}: the views the code uses, looked up by id.
 */
public final class LimitUpLayoutBinding {
    private final View root;

    /**
     * Typed as a plain View, so whatever view class has the lastNightLayout id binds without a
     * cast error.
     */
    public final android.view.View lastNightLayout;
    public final android.widget.TextView tvNotMore;
    public final android.widget.TextView tvNotUpLimitNoData;
    public final android.widget.TextView tvUpLimitLastNight;
    public final android.widget.TextView tvUpLimitNoData;

    private LimitUpLayoutBinding(View root, android.view.View lastNightLayout, android.widget.TextView tvNotMore, android.widget.TextView tvNotUpLimitNoData, android.widget.TextView tvUpLimitLastNight, android.widget.TextView tvUpLimitNoData) {
        this.root = root;
        this.lastNightLayout = lastNightLayout;
        this.tvNotMore = tvNotMore;
        this.tvNotUpLimitNoData = tvNotUpLimitNoData;
        this.tvUpLimitLastNight = tvUpLimitLastNight;
        this.tvUpLimitNoData = tvUpLimitNoData;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static LimitUpLayoutBinding bind(View rootView) {
        // The lookups run in this order, so when several ids are absent the exception names
        // lastNightLayout's id before any of the text view ids.
        android.view.View lastNightLayout = find(rootView, R.id.lastNightLayout);
        android.widget.TextView tvNotMore = find(rootView, R.id.tvNotMore);
        android.widget.TextView tvNotUpLimitNoData = find(rootView, R.id.tvNotUpLimitNoData);
        android.widget.TextView tvUpLimitLastNight = find(rootView, R.id.tvUpLimitLastNight);
        android.widget.TextView tvUpLimitNoData = find(rootView, R.id.tvUpLimitNoData);
        return new LimitUpLayoutBinding(rootView, lastNightLayout, tvNotMore, tvNotUpLimitNoData, tvUpLimitLastNight, tvUpLimitNoData);
    }

    /**
     * Unchecked because T is erased: a text view id that belongs to a view of another type fails
     * with ClassCastException in bind, not here.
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
