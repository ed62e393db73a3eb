package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.hs_market_sub}: the views the code uses, looked up by id.
 */
public final class HsMarketSubBinding {
    private final View root;

    public final com.cyvivio.app.widget.ScrollTabView analysisTab;
    public final androidx.recyclerview.widget.RecyclerView blockSortList;
    public final android.view.View fallEntry;
    public final com.cyvivio.app.widget.ScrollTabView pageTab;
    public final android.view.View riseEntry;
    public final android.widget.AdapterViewFlipper unusualFlipper;
    public final androidx.viewpager.widget.ViewPager viewPager;

    private HsMarketSubBinding(View root, com.cyvivio.app.widget.ScrollTabView analysisTab, androidx.recyclerview.widget.RecyclerView blockSortList, android.view.View fallEntry, com.cyvivio.app.widget.ScrollTabView pageTab, android.view.View riseEntry, android.widget.AdapterViewFlipper unusualFlipper, androidx.viewpager.widget.ViewPager viewPager) {
        this.root = root;
        this.analysisTab = analysisTab;
        this.blockSortList = blockSortList;
        this.fallEntry = fallEntry;
        this.pageTab = pageTab;
        this.riseEntry = riseEntry;
        this.unusualFlipper = unusualFlipper;
        this.viewPager = viewPager;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static HsMarketSubBinding bind(View rootView) {
        com.cyvivio.app.widget.ScrollTabView analysisTab = find(rootView, R.id.analysisTab);
        androidx.recyclerview.widget.RecyclerView blockSortList = find(rootView, R.id.blockSortList);
        android.view.View fallEntry = find(rootView, R.id.fallEntry);
        com.cyvivio.app.widget.ScrollTabView pageTab = find(rootView, R.id.pageTab);
        android.view.View riseEntry = find(rootView, R.id.riseEntry);
        android.widget.AdapterViewFlipper unusualFlipper = find(rootView, R.id.unusualFlipper);
        androidx.viewpager.widget.ViewPager viewPager = find(rootView, R.id.viewPager);
        return new HsMarketSubBinding(rootView, analysisTab, blockSortList, fallEntry, pageTab, riseEntry, unusualFlipper, viewPager);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
