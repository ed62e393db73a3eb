package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.hotspot}: the views the code uses, looked up by id.
 */
public final class HotspotBinding {
    private final View root;

    public final android.widget.ImageView emptyImage;
    public final android.widget.TextView mHelp;
    public final android.view.View mainHotBlocks;
    public final android.view.View rootFeatureFragment;
    public final android.view.View tabContainer;

    private HotspotBinding(View root, android.widget.ImageView emptyImage, android.widget.TextView mHelp, android.view.View mainHotBlocks, android.view.View rootFeatureFragment, android.view.View tabContainer) {
        this.root = root;
        this.emptyImage = emptyImage;
        this.mHelp = mHelp;
        this.mainHotBlocks = mainHotBlocks;
        this.rootFeatureFragment = rootFeatureFragment;
        this.tabContainer = tabContainer;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static HotspotBinding bind(View rootView) {
        android.widget.ImageView emptyImage = find(rootView, R.id.emptyImage);
        android.widget.TextView mHelp = find(rootView, R.id.mHelp);
        android.view.View mainHotBlocks = find(rootView, R.id.mainHotBlocks);
        android.view.View rootFeatureFragment = find(rootView, R.id.rootFeatureFragment);
        android.view.View tabContainer = find(rootView, R.id.tabContainer);
        return new HotspotBinding(rootView, emptyImage, mHelp, mainHotBlocks, rootFeatureFragment, tabContainer);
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
