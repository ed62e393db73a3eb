/*
 * Holds typed references to the nine views of one item laid out by
 * item_block_strongest_history_list, found once by id so callers need not search the view tree
 * again. bind is the only way to build an instance: it looks up each view through find, in field
 * order, and hands them with the root to the private constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.item_block_strongest_history_list}: the views the code uses, looked up by id.
 */
public final class ItemBlockStrongestHistoryListBinding {
    /**
     * The view that was passed to bind, kept so that getRoot can return the whole item.
     */
    private final View root;

    /**
     * Each public field is final and never null once bind returns, because find throws instead of
     * returning null.
     */
    public final android.widget.CheckBox btnCheck;
    public final android.view.View btnDetail;
    public final androidx.recyclerview.widget.RecyclerView constraintList;
    public final android.widget.ImageView ivCheck;
    public final androidx.recyclerview.widget.RecyclerView rvContent;
    public final android.widget.TextView tvBlockName;
    public final android.widget.TextView tvMaxRate;
    public final android.widget.TextView tvRecommendCount;
    public final android.widget.TextView tvRecommendInfo;

    /**
     * Private, so every instance comes from bind with all of its views already found.
     */
    private ItemBlockStrongestHistoryListBinding(View root, android.widget.CheckBox btnCheck, android.view.View btnDetail, androidx.recyclerview.widget.RecyclerView constraintList, android.widget.ImageView ivCheck, androidx.recyclerview.widget.RecyclerView rvContent, android.widget.TextView tvBlockName, android.widget.TextView tvMaxRate, android.widget.TextView tvRecommendCount, android.widget.TextView tvRecommendInfo) {
        this.root = root;
        this.btnCheck = btnCheck;
        this.btnDetail = btnDetail;
        this.constraintList = constraintList;
        this.ivCheck = ivCheck;
        this.rvContent = rvContent;
        this.tvBlockName = tvBlockName;
        this.tvMaxRate = tvMaxRate;
        this.tvRecommendCount = tvRecommendCount;
        this.tvRecommendInfo = tvRecommendInfo;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static ItemBlockStrongestHistoryListBinding bind(View rootView) {
        // The lookups run in field order; the first missing id stops the rest, so the error names
        // only that one.
        android.widget.CheckBox btnCheck = find(rootView, R.id.btnCheck);
        android.view.View btnDetail = find(rootView, R.id.btnDetail);
        androidx.recyclerview.widget.RecyclerView constraintList = find(rootView, R.id.constraintList);
        android.widget.ImageView ivCheck = find(rootView, R.id.ivCheck);
        androidx.recyclerview.widget.RecyclerView rvContent = find(rootView, R.id.rvContent);
        android.widget.TextView tvBlockName = find(rootView, R.id.tvBlockName);
        android.widget.TextView tvMaxRate = find(rootView, R.id.tvMaxRate);
        android.widget.TextView tvRecommendCount = find(rootView, R.id.tvRecommendCount);
        android.widget.TextView tvRecommendInfo = find(rootView, R.id.tvRecommendInfo);
        return new ItemBlockStrongestHistoryListBinding(rootView, btnCheck, btnDetail, constraintList, ivCheck, rvContent, tvBlockName, tvMaxRate, tvRecommendCount, tvRecommendInfo);
    }

    /**
     * The cast to T is unchecked: the type of the receiving variable in bind chooses T, so a view
     * of another class under that id fails with ClassCastException at that assignment.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName turns the int id into its resource name, so the message names the
            // missing view rather than a bare number.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
