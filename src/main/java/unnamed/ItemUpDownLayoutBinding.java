/*
 * Holds typed references to the eight views of item_up_down_layout that the code uses: two
 * constraint layouts, five text views and one plain view. bind finds each of them once through
 * find, in field order, and passes them with the root view to the private constructor, which only
 * bind calls.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding for {@code R.layout.item_up_down_layout}, the rise/fall comparison block of the
 * market live screen (included in its layout as {@code itemUpDownLayout}): the views the code
 * uses, looked up by id.
 */
public final class ItemUpDownLayoutBinding {
    /**
     * The view handed to bind; getRoot gives it back unchanged.
     */
    private final View root;

    /**
     * Every view field is final and never null after bind, because find throws rather than
     * returning null.
     */
    public final View bannerView;
    public final ConstraintLayout clRiseInRankLastNight;
    public final ConstraintLayout clUpDownContrast;
    public final TextView tvFallCount;
    public final TextView tvLimDownCount;
    public final TextView tvLimUpCount;
    public final TextView tvPrevLimUpPpRate;
    public final TextView tvRiseCount;

    /**
     * Private, so an instance exists only once every one of the eight views has been found.
     */
    private ItemUpDownLayoutBinding(View root, View bannerView,
            ConstraintLayout clRiseInRankLastNight, ConstraintLayout clUpDownContrast,
            TextView tvFallCount, TextView tvLimDownCount, TextView tvLimUpCount,
            TextView tvPrevLimUpPpRate, TextView tvRiseCount) {
        this.root = root;
        this.bannerView = bannerView;
        this.clRiseInRankLastNight = clRiseInRankLastNight;
        this.clUpDownContrast = clUpDownContrast;
        this.tvFallCount = tvFallCount;
        this.tvLimDownCount = tvLimDownCount;
        this.tvLimUpCount = tvLimUpCount;
        this.tvPrevLimUpPpRate = tvPrevLimUpPpRate;
        this.tvRiseCount = tvRiseCount;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static ItemUpDownLayoutBinding bind(View rootView) {
        // Lookups stop at the first missing id, so the thrown error names just that view.
        View bannerView = find(rootView, R.id.bannerView);
        ConstraintLayout clRiseInRankLastNight = find(rootView, R.id.clRiseInRankLastNight);
        ConstraintLayout clUpDownContrast = find(rootView, R.id.clUpDownContrast);
        TextView tvFallCount = find(rootView, R.id.tvFallCount);
        TextView tvLimDownCount = find(rootView, R.id.tvLimDownCount);
        TextView tvLimUpCount = find(rootView, R.id.tvLimUpCount);
        TextView tvPrevLimUpPpRate = find(rootView, R.id.tvPrevLimUpPpRate);
        TextView tvRiseCount = find(rootView, R.id.tvRiseCount);
        return new ItemUpDownLayoutBinding(rootView, bannerView, clRiseInRankLastNight,
                clUpDownContrast, tvFallCount, tvLimDownCount, tvLimUpCount, tvPrevLimUpPpRate,
                tvRiseCount);
    }

    /**
     * The cast is unchecked and T comes from the variable in bind; a view of another class under
     * that id fails with ClassCastException there.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName turns the numeric id into its name, so the message identifies the
            // missing view.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
