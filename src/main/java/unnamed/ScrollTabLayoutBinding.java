/*
 * Binds a scrolling tab screen: bind looks up ten child views of the root by id in a fixed order
 * and builds the object only when all of them exist. Callers get the scroll tab view and a title
 * TextView as public fields. The lookups stop at the first missing view and throw with that view's
 * resource name.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvivio.app.widget.ScrollTabView;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Holds no root reference, so callers can reach only the two public views.
 */
public final class ScrollTabLayoutBinding {
    public final ScrollTabView scrollTabView;
    public final TextView titleView;

    /**
     * The parameters follow the order in which bind finds the views, and searchMenuIv is passed in
     * the imageView slot.
     */
    private ScrollTabLayoutBinding(ConstraintLayout rootView,
            AppBarLayout appBarLayout, LinearLayout containerView,
            FrameLayout headerLayout, FrameLayout headerMainLayout,
            FrameLayout scrollHeaderWrapper, ImageView imageView,
            SwipeRefreshLayout swipeLayout, ScrollTabView scrollTabView,
            TextView titleText, TextView titleView) {
        this.scrollTabView = scrollTabView;
        this.titleView = titleView;
    }

    public static ScrollTabLayoutBinding bind(View rootView) {
        // id is set before each lookup so that, on failure, it names the view just found missing.
        // If headerLayout is absent, the message names R.id.headerLayout and the later views are
        // never looked up.
        int id = R.id.appBarLayout;
        AppBarLayout appBarLayout = rootView.findViewById(R.id.appBarLayout);
        if (appBarLayout != null) {
            id = R.id.containerView;
            LinearLayout containerView = rootView.findViewById(R.id.containerView);
            if (containerView != null) {
                id = R.id.headerLayout;
                FrameLayout headerLayout = rootView.findViewById(R.id.headerLayout);
                if (headerLayout != null) {
                    id = R.id.headerMainLayout;
                    FrameLayout headerMainLayout = rootView.findViewById(R.id.headerMainLayout);
                    if (headerMainLayout != null) {
                        id = R.id.scrollHeaderWrapper;
                        FrameLayout scrollHeaderWrapper = rootView.findViewById(R.id.scrollHeaderWrapper);
                        if (scrollHeaderWrapper != null) {
                            id = R.id.search_menu_iv;
                            // Found by the search_menu_iv id and handed to the constructor as its
                            // imageView argument.
                            ImageView searchMenuIv = rootView.findViewById(R.id.search_menu_iv);
                            if (searchMenuIv != null) {
                                id = R.id.swipeLayout;
                                SwipeRefreshLayout swipeLayout = rootView.findViewById(R.id.swipeLayout);
                                if (swipeLayout != null) {
                                    id = R.id.scrollTabView;
                                    ScrollTabView scrollTabView = rootView.findViewById(R.id.scrollTabView);
                                    if (scrollTabView != null) {
                                        id = R.id.titleText;
                                        TextView titleText = rootView.findViewById(R.id.titleText);
                                        if (titleText != null) {
                                            id = R.id.titleView;
                                            TextView titleView = rootView.findViewById(R.id.titleView);
                                            if (titleView != null) {
                                                // Reached only when all ten lookups succeed. The
                                                // cast throws ClassCastException if the root is not
                                                // a ConstraintLayout.
                                                return new ScrollTabLayoutBinding((ConstraintLayout) rootView, appBarLayout,
                                                        containerView, headerLayout, headerMainLayout, scrollHeaderWrapper,
                                                        searchMenuIv, swipeLayout, scrollTabView, titleText, titleView);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reports the failing view by resource name, using the id left by the last lookup
        // attempted.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
