/*
 * Binds a view hierarchy rooted at a VpSwipeRefreshLayout, finding each required child by ID and
 * exposing six of them as fields. bind checks the views in a fixed order and stops at the first
 * one not found, turning its ID into a resource name for a NullPointerException. The content
 * frame, first frame and inner ConstraintLayout are checked and passed to the constructor but not
 * stored.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.cyvivio.app.widget.CirclePagerGuideView;
import com.cyvivio.app.widget.VpSwipeRefreshLayout;
import com.cyvivio.app.widget.WrapContentHeightViewPager;
import com.google.android.material.appbar.AppBarLayout;

public final class PagerGuideBinding {
    public final AppBarLayout appBar;
    public final WrapContentHeightViewPager viewPager;
    public final FrameLayout frame;
    public final Group group;
    public final CirclePagerGuideView guideView;
    public final VpSwipeRefreshLayout swipeRefresh;

    private PagerGuideBinding(VpSwipeRefreshLayout rootView,
            AppBarLayout appBar,
            WrapContentHeightViewPager viewPager,
            FrameLayout contentFrame,
            FrameLayout frame,
            FrameLayout frameFirst,
            Group group,
            CirclePagerGuideView guideView,
            VpSwipeRefreshLayout swipeRefresh,
            ConstraintLayout root) {
        this.appBar = appBar;
        this.viewPager = viewPager;
        this.frame = frame;
        this.group = group;
        this.guideView = guideView;
        this.swipeRefresh = swipeRefresh;
    }

    public static PagerGuideBinding bind(View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id still naming the missing view, and
        // the code after the block reports that ID.
        missingId: {
            id = R.id.app_bar;
            AppBarLayout appBar = rootView.findViewById(id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.view_pager;
            WrapContentHeightViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.content_frame;
            FrameLayout contentFrame = rootView.findViewById(id);
            if (contentFrame == null) {
                break missingId;
            }

            id = R.id.frame;
            FrameLayout frame = rootView.findViewById(id);
            if (frame == null) {
                break missingId;
            }

            id = R.id.frame_first;
            FrameLayout frameFirst = rootView.findViewById(id);
            if (frameFirst == null) {
                break missingId;
            }

            id = R.id.group;
            Group group = rootView.findViewById(id);
            if (group == null) {
                break missingId;
            }

            id = R.id.guide_view;
            CirclePagerGuideView guideView = rootView.findViewById(id);
            if (guideView == null) {
                break missingId;
            }

            // swipeRefresh is the root itself. A root of another type throws ClassCastException
            // here, before the root ID is checked.
            VpSwipeRefreshLayout swipeRefresh = (VpSwipeRefreshLayout) rootView;

            id = R.id.root;
            ConstraintLayout root = rootView.findViewById(id);
            if (root == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeed; the first and ninth arguments are the
            // same object.
            return new PagerGuideBinding((VpSwipeRefreshLayout) rootView, appBar, viewPager, contentFrame, frame,
                    frameFirst, group, guideView, swipeRefresh, root);
        }
        // getResourceName throws Resources.NotFoundException instead if the ID has no resource
        // entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
