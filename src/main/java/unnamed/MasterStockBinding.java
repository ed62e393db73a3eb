/*
 * Holds the views of the master stock layout that the code needs and finds them once, by id, under
 * a given root view. bind looks up ten views in turn through find and hands them with the root to
 * the private constructor, so a binding exists only when every view was found. The fields are
 * final, so a binding refers to one inflated layout for its whole life.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.master_stock}: the views the code uses, looked up by id.
 */
public final class MasterStockBinding {
    /**
     * The view passed to bind, which getRoot returns. Each other field was found at or beneath it.
     */
    private final View root;

    public final android.view.View cardView;
    public final android.widget.TextView dateText;
    public final android.widget.TextView toggleText;
    public final android.view.View clickArea;
    public final android.view.View enabledContent;
    public final android.widget.ImageView iconUp;
    public final android.widget.ImageView iconDown;
    public final android.view.View ratioView;
    public final android.widget.FrameLayout stockListContainer;
    public final android.widget.LinearLayout headerLayout;

    private MasterStockBinding(View root, android.view.View cardView, android.widget.TextView dateText, android.widget.TextView toggleText, android.view.View clickArea, android.view.View enabledContent, android.widget.ImageView iconUp, android.widget.ImageView iconDown, android.view.View ratioView, android.widget.FrameLayout stockListContainer, android.widget.LinearLayout headerLayout) {
        this.root = root;
        this.cardView = cardView;
        this.dateText = dateText;
        this.toggleText = toggleText;
        this.clickArea = clickArea;
        this.enabledContent = enabledContent;
        this.iconUp = iconUp;
        this.iconDown = iconDown;
        this.ratioView = ratioView;
        this.stockListContainer = stockListContainer;
        this.headerLayout = headerLayout;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static MasterStockBinding bind(View rootView) {
        // The lookups run in this order, so the exception names the earliest missing id here even
        // if later ones are missing too.
        android.view.View cardView = find(rootView, R.id.cardView);
        android.widget.TextView dateText = find(rootView, R.id.dateText);
        android.widget.TextView toggleText = find(rootView, R.id.toggleText);
        android.view.View clickArea = find(rootView, R.id.click_area);
        android.view.View enabledContent = find(rootView, R.id.enabled_content);
        android.widget.ImageView iconUp = find(rootView, R.id.icon_up);
        android.widget.ImageView iconDown = find(rootView, R.id.icon_down);
        android.view.View ratioView = find(rootView, R.id.ratio_view);
        android.widget.FrameLayout stockListContainer = find(rootView, R.id.stock_list_container);
        android.widget.LinearLayout headerLayout = find(rootView, R.id.header_layout);
        return new MasterStockBinding(rootView, cardView, dateText, toggleText, clickArea, enabledContent, iconUp, iconDown, ratioView, stockListContainer, headerLayout);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName turns the numeric id into its resource name for the message.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast is unchecked, so a view of the wrong class fails with ClassCastException where
        // bind assigns it to a typed local.
        return (T) view;
    }
}
