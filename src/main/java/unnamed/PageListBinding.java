/*
 * Looks up the views of a list page by id and holds a RecyclerView and two TextViews for callers,
 * with the root returned by getRoot. bind checks four views in a fixed order and throws at the
 * first one that is missing.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class PageListBinding {
    private final ConstraintLayout rootView;

    public final TextView primaryText;

    public final TextView secondaryText;

    public final RecyclerView recyclerView;

    /**
     * bind passes tradeNumText in the primaryText slot and tradeNumTextText in the secondaryText
     * slot, so they are matched by position.
     */
    private PageListBinding(ConstraintLayout rootView,
            RecyclerView recyclerView, TextView primaryText,
            TextView secondaryText, TextView extraText) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static PageListBinding bind(View rootView) {
        int id;
        // On any failed lookup, control falls out of this labelled block to the throw, with id
        // still naming the view that was missing. For example, a null tradeNumText leaves id at
        // R.id.tradeNumText.
        missingId: {
            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
            if (recyclerView != null) {
                id = R.id.tradeNumText;
                TextView tradeNumText = rootView.findViewById(R.id.tradeNumText);
                if (tradeNumText != null) {
                    id = R.id.tradeNumTextText;
                    TextView tradeNumTextText = rootView.findViewById(R.id.tradeNumTextText);
                    if (tradeNumTextText != null) {
                        id = R.id.tradeNumTextspecial;
                        TextView tradeNumTextspecial = rootView.findViewById(R.id.tradeNumTextspecial);
                        if (tradeNumTextspecial != null) {
                            // The cast throws ClassCastException if the root view is not a
                            // ConstraintLayout.
                            return new PageListBinding((ConstraintLayout) rootView, recyclerView, tradeNumText,
                                    tradeNumTextText, tradeNumTextspecial);
                        }
                    }
                }
            }
        }

        // getResourceName turns the failing id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
