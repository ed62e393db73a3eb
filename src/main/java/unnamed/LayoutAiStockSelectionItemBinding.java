/*
 * Holds typed references to four views of an already inflated selection item: a help button, a
 * title and two labels. bind resolves every id before the private constructor runs, so a partly
 * filled binding cannot exist.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.layout_ai_stock_selection_item}: the views the code uses, looked up by id.
 */
public final class LayoutAiStockSelectionItemBinding {
    /**
     * The same instance that bind received; getRoot hands it back.
     */
    private final View root;

    public final android.view.View btnHelp;
    public final android.widget.TextView secondLabel;
    public final android.widget.TextView thirdLabel;
    public final android.widget.TextView tvTitle;

    private LayoutAiStockSelectionItemBinding(View root, android.view.View btnHelp, android.widget.TextView secondLabel, android.widget.TextView thirdLabel, android.widget.TextView tvTitle) {
        this.root = root;
        this.btnHelp = btnHelp;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.tvTitle = tvTitle;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static LayoutAiStockSelectionItemBinding bind(View rootView) {
        // btnHelp is resolved first, so a layout that lacks several ids is reported as missing
        // btnHelp.
        android.view.View btnHelp = find(rootView, R.id.btnHelp);
        android.widget.TextView secondLabel = find(rootView, R.id.secondLabel);
        android.widget.TextView thirdLabel = find(rootView, R.id.thirdLabel);
        android.widget.TextView tvTitle = find(rootView, R.id.tvTitle);
        return new LayoutAiStockSelectionItemBinding(rootView, btnHelp, secondLabel, thirdLabel, tvTitle);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        // The search covers the root and all of its descendants.
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast is unchecked; a view whose class does not match the field fails at the
        // assignment in bind.
        return (T) view;
    }
}
