/*
 * Binds a list layout's progress bar, bottom message, RecyclerView and footer text to typed fields
 * by looking each one up by id under the given view. bind is the only way to build it. A missing
 * view stops the lookups and throws instead of leaving a null field.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class LoadingListBinding {
    public final ProgressBar progressBar;

    public final TextView messageView;

    public final RecyclerView recyclerView;

    public final TextView footerText;

    private LoadingListBinding(ConstraintLayout rootView, ProgressBar progressBar,
            TextView messageView, RecyclerView recyclerView,
            TextView footerText) {
        this.progressBar = progressBar;
        this.messageView = messageView;
        this.recyclerView = recyclerView;
        this.footerText = footerText;
    }

    public static LoadingListBinding bind(View view) {
        int id;
        // The labeled block runs the lookups in order and breaks out at the first null. id still
        // holds the failing id, which becomes its resource name in the exception.
        missingId: {
            id = R.id.pbBottomLoading;
            ProgressBar progressBar = (ProgressBar) view.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.tvBottomMessage;
            TextView messageView = (TextView) view.findViewById(id);
            if (messageView == null) {
                break missingId;
            }

            id = R.id.rvData;
            RecyclerView recyclerView = (RecyclerView) view.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tvLoadingFooter;
            TextView footerText = (TextView) view.findViewById(id);
            if (footerText == null) {
                break missingId;
            }

            // The root view is cast to ConstraintLayout, so bind throws ClassCastException for any
            // other root type.
            return new LoadingListBinding((ConstraintLayout) view, progressBar, messageView,
                    recyclerView, footerText);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
