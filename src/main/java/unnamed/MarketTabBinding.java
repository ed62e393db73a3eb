/*
 * Keeps typed references to the views of the market_tab layout, plus a nested HeaderBinding for
 * the header sub-view. An instance comes either from bind on an existing view tree or from
 * inflate, which inflates R.layout.market_tab and then calls bind. bind resolves every required ID
 * in a fixed order and throws on the first one that is missing. The root must be a
 * ConstraintLayout. Fields are final and set once in the private constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyvivio.app.main.market.widget.NewNestedScrollView;
import com.cyvivio.app.widget.NoLongClickTabLayout;
import com.cyvivio.app.widget.ScrollTabView;

/**
 * View binding for {@code R.layout.market_tab}.
 */
public final class MarketTabBinding {
    /**
     * The ConstraintLayout passed to bind and returned by getRoot. bind passes the same object as
     * rootLayout, so root and rootLayout always refer to one view.
     */
    private final ConstraintLayout root;

    public final FrameLayout frameLayout;

    /**
     * Binding built by HeaderBinding.bind on the view found under R.id.headerBinding, not on the
     * root.
     */
    public final HeaderBinding headerBinding;

    public final ImageView imageView;

    public final ConstraintLayout rootLayout;

    /**
     * Scroll container of the app's own NewNestedScrollView type; like every other looked-up view,
     * it must be present in the layout or bind throws.
     */
    public final NewNestedScrollView scrollView;

    public final NoLongClickTabLayout tabLayout;

    public final ScrollTabView scrollTabView;

    public final TextView textFirst;

    public final TextView textSecond;

    public final TextView textThird;

    public final TextView textFourth;

    public final TextView textFifth;

    public final TextView textSixth;

    public final TextView textSeventh;

    public final TextView textEighth;

    public final TextView textNinth;

    public final TextView textTenth;

    /**
     * Private so that instances come only from bind, after each view argument has been found.
     */
    private MarketTabBinding(ConstraintLayout rootView,
            ConstraintLayout ctlStockInfo1, ConstraintLayout ctlStockInfo2,
            FrameLayout fbNHGT, FrameLayout fbShGT, FrameLayout fbMarket,
            FrameLayout fbStock1, FrameLayout frameLayout,
            HeaderBinding headerBinding, ImageView imageView,
            LinearLayoutCompat llKspStockInfo, LinearLayoutCompat llNHGT,
            LinearLayout llShSzGT, ConstraintLayout rootLayout,
            NewNestedScrollView scrollView, NoLongClickTabLayout tabLayout,
            ScrollTabView scrollTabView, TextView textFirst,
            TextView textOther, TextView textSecond,
            TextView textNHGT, TextView textThird,
            TextView textShGT, TextView textFourth,
            TextView textShGTMini, TextView textFifth,
            TextView textSzGT, TextView textSixth,
            TextView textSzGTMini, TextView textSeventh,
            TextView textSeventhLabel, TextView textEighth,
            TextView textNinth, TextView textTenth, TextView textZercity) {
        this.root = rootView;
        this.frameLayout = frameLayout;
        this.headerBinding = headerBinding;
        this.imageView = imageView;
        this.rootLayout = rootLayout;
        this.scrollView = scrollView;
        this.tabLayout = tabLayout;
        this.scrollTabView = scrollTabView;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.textThird = textThird;
        this.textFourth = textFourth;
        this.textFifth = textFifth;
        this.textSixth = textSixth;
        this.textSeventh = textSeventh;
        this.textEighth = textEighth;
        this.textNinth = textNinth;
        this.textTenth = textTenth;
    }

    /**
     * Returns the root ConstraintLayout of the bound tree; for a binding made by inflate, this is
     * the view the inflater created.
     */
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Each view is found with findViewById on rootView, searching it and its descendants. id is
     * set just before each lookup, so on the first null the code after the block reports exactly
     * that ID. For example, if ctlStockInfo1 and ctlStockInfo2 are found but fbNHGT is missing,
     * the exception names R.id.fbNHGT and nothing after it is looked up.
     */
    public static MarketTabBinding bind(View rootView) {
        // On the first missing view, break out and report its ID.
        int id;
        missingId: {
            id = R.id.ctlStockInfo1;
            ConstraintLayout ctlStockInfo1 = rootView.findViewById(id);
            if (ctlStockInfo1 == null) {
                break missingId;
            }

            id = R.id.ctlStockInfo2;
            ConstraintLayout ctlStockInfo2 = rootView.findViewById(id);
            if (ctlStockInfo2 == null) {
                break missingId;
            }

            id = R.id.fbNHGT;
            FrameLayout fbNHGT = rootView.findViewById(id);
            if (fbNHGT == null) {
                break missingId;
            }

            id = R.id.fbShGT;
            FrameLayout fbShGT = rootView.findViewById(id);
            if (fbShGT == null) {
                break missingId;
            }

            id = R.id.fbMarket;
            FrameLayout fbMarket = rootView.findViewById(id);
            if (fbMarket == null) {
                break missingId;
            }

            id = R.id.fbStock1;
            FrameLayout fbStock1 = rootView.findViewById(id);
            if (fbStock1 == null) {
                break missingId;
            }

            id = R.id.frameLayout;
            FrameLayout frameLayout = rootView.findViewById(id);
            if (frameLayout == null) {
                break missingId;
            }

            // The header is first looked up as a plain View, so a missing header is reported like
            // any other view before its own binding is built.
            id = R.id.headerBinding;
            View headerBinding = rootView.findViewById(id);
            if (headerBinding == null) {
                break missingId;
            }
            // The header's inner views are resolved by HeaderBinding.bind against this sub-view,
            // not against rootView.
            HeaderBinding bindingHeaderBinding = HeaderBinding.bind(headerBinding);

            id = R.id.imageView;
            ImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.llKspStockInfo;
            LinearLayoutCompat llKspStockInfo = rootView.findViewById(id);
            if (llKspStockInfo == null) {
                break missingId;
            }

            id = R.id.llNHGT;
            LinearLayoutCompat llNHGT = rootView.findViewById(id);
            if (llNHGT == null) {
                break missingId;
            }

            id = R.id.llShSzGT;
            LinearLayout llShSzGT = rootView.findViewById(id);
            if (llShSzGT == null) {
                break missingId;
            }

            // The cast runs between lookups, after llShSzGT and before scrollView. A root that is
            // not a ConstraintLayout therefore throws ClassCastException even if later IDs are
            // also missing, while a missing earlier ID is still reported first.
            ConstraintLayout rootView2 = (ConstraintLayout) rootView;

            id = R.id.scrollView;
            NewNestedScrollView scrollView = rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.tabLayout;
            NoLongClickTabLayout tabLayout = rootView.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.scrollTabView;
            ScrollTabView scrollTabView = rootView.findViewById(id);
            if (scrollTabView == null) {
                break missingId;
            }

            id = R.id.textFirst;
            TextView textFirst = rootView.findViewById(id);
            if (textFirst == null) {
                break missingId;
            }

            id = R.id.textOther;
            TextView textOther = rootView.findViewById(id);
            if (textOther == null) {
                break missingId;
            }

            id = R.id.textSecond;
            TextView textSecond = rootView.findViewById(id);
            if (textSecond == null) {
                break missingId;
            }

            id = R.id.textNHGT;
            TextView textNHGT = rootView.findViewById(id);
            if (textNHGT == null) {
                break missingId;
            }

            id = R.id.textThird;
            TextView textThird = rootView.findViewById(id);
            if (textThird == null) {
                break missingId;
            }

            id = R.id.textShGT;
            TextView textShGT = rootView.findViewById(id);
            if (textShGT == null) {
                break missingId;
            }

            id = R.id.textFourth;
            TextView textFourth = rootView.findViewById(id);
            if (textFourth == null) {
                break missingId;
            }

            id = R.id.textShGTMini;
            TextView textShGTMini = rootView.findViewById(id);
            if (textShGTMini == null) {
                break missingId;
            }

            id = R.id.textFifth;
            TextView textFifth = rootView.findViewById(id);
            if (textFifth == null) {
                break missingId;
            }

            id = R.id.textSzGT;
            TextView textSzGT = rootView.findViewById(id);
            if (textSzGT == null) {
                break missingId;
            }

            id = R.id.textSixth;
            TextView textSixth = rootView.findViewById(id);
            if (textSixth == null) {
                break missingId;
            }

            id = R.id.textSzGTMini;
            TextView textSzGTMini = rootView.findViewById(id);
            if (textSzGTMini == null) {
                break missingId;
            }

            id = R.id.textSeventh;
            TextView textSeventh = rootView.findViewById(id);
            if (textSeventh == null) {
                break missingId;
            }

            id = R.id.textSeventhLabel;
            TextView textSeventhLabel = rootView.findViewById(id);
            if (textSeventhLabel == null) {
                break missingId;
            }

            id = R.id.textEighth;
            TextView textEighth = rootView.findViewById(id);
            if (textEighth == null) {
                break missingId;
            }

            id = R.id.textNinth;
            TextView textNinth = rootView.findViewById(id);
            if (textNinth == null) {
                break missingId;
            }

            id = R.id.textTenth;
            TextView textTenth = rootView.findViewById(id);
            if (textTenth == null) {
                break missingId;
            }

            id = R.id.textZercity;
            TextView textZercity = rootView.findViewById(id);
            if (textZercity == null) {
                break missingId;
            }

            // Arguments must follow the constructor's parameter order exactly. Since many of them
            // are TextViews, a swapped pair would still compile but bind the wrong views.
            return new MarketTabBinding(rootView2, ctlStockInfo1, ctlStockInfo2, fbNHGT,
                    fbShGT, fbMarket, fbStock1, frameLayout, bindingHeaderBinding, imageView,
                    llKspStockInfo, llNHGT, llShSzGT, rootView2, scrollView, tabLayout,
                    scrollTabView, textFirst, textOther, textSecond, textNHGT, textThird, textShGT,
                    textFourth, textShGTMini, textFifth, textSzGT, textSixth, textSzGTMini,
                    textSeventh, textSeventhLabel, textEighth, textNinth, textTenth, textZercity);
        }
        // Reached only through a break. getResourceName turns the numeric id into its full
        // resource name for the message and throws Resources.NotFoundException if the ID is
        // unknown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a parent and is attached
     * nowhere.
     */
    public static MarketTabBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MarketTabBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, so the inflater returns the layout root itself,
        // not parent, and that root is what bind needs. Passing parent still lets the inflater
        // build layout params for the root that match the parent's type.
        View root = inflater.inflate(R.layout.market_tab, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must not be null, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        // Binding happens after attaching, so if a view is missing, the exception is thrown with
        // the inflated view already added to parent.
        return bind(root);
    }
}
