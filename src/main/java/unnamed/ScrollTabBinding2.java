/*
 * Binds a ConstraintLayout-rooted hierarchy by finding four required children by ID, keeping only
 * the content frame and the scroll tab view. A missing child breaks out of the labeled block with
 * its ID still set, and that ID becomes a resource name in the thrown NullPointerException.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyvivio.app.widget.ScrollTabView;

public final class ScrollTabBinding2 {
    public final FrameLayout contentFrame;
    public final ScrollTabView scrollTabView;

    private ScrollTabBinding2(ConstraintLayout rootView,
            View shadowTabesv,
            FrameLayout tabFrame,
            FrameLayout contentFrame,
            ScrollTabView scrollTabView) {
        this.contentFrame = contentFrame;
        this.scrollTabView = scrollTabView;
    }

    public static ScrollTabBinding2 bind(View rootView) {
        int id;
        missingId: {
            id = R.id.shadow_tabesv;
            View shadowTabesv = rootView.findViewById(id);
            if (shadowTabesv == null) {
                break missingId;
            }

            id = R.id.tab_frame;
            FrameLayout tabFrame = rootView.findViewById(id);
            if (tabFrame == null) {
                break missingId;
            }

            id = R.id.content_frame;
            FrameLayout contentFrame = rootView.findViewById(id);
            if (contentFrame == null) {
                break missingId;
            }

            id = R.id.scroll_tabsv;
            ScrollTabView scrollTabView = rootView.findViewById(id);
            if (scrollTabView == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after all four lookups pass, so a missing
            // child is reported before a wrong root type. The shadow view and tab frame are
            // checked but not stored.
            return new ScrollTabBinding2((ConstraintLayout) rootView, shadowTabesv, tabFrame, contentFrame, scrollTabView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
