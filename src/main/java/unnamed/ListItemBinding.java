/*
 * Holds typed references to the icon, title, value and subtitle views of a list row layout. The
 * only way to build one is bind, which looks up all four views under a root that must be a
 * ConstraintLayout.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ListItemBinding {
    private final ConstraintLayout rootView;

    public final ImageView iconView;

    public final TextView titleText;

    public final TextView valueText;

    public final TextView subtitleText;

    private ListItemBinding(ConstraintLayout rootView, ImageView iconView,
                            TextView titleText, TextView valueText, TextView subtitleText) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.titleText = titleText;
        this.valueText = valueText;
        this.subtitleText = subtitleText;
    }

    /**
     * Looks up the views in the order icon, title, value, subtitle. Before each lookup, id is set
     * to the view being searched for, so on the first miss the break leaves the missing view's id
     * in place. For example, if tv_title is absent, the exception names R.id.tv_title. A root that
     * is not a ConstraintLayout fails the cast with ClassCastException.
     */
    public static ListItemBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.iv_icon;
            ImageView iconView = rootView.findViewById(id);
            if (iconView != null) {
                id = R.id.tv_title;
                TextView titleText = rootView.findViewById(id);
                if (titleText != null) {
                    id = R.id.tv_value;
                    TextView valueText = rootView.findViewById(id);
                    if (valueText != null) {
                        id = R.id.tv_subtitle;
                        TextView subtitleText = rootView.findViewById(id);
                        if (subtitleText != null) {
                            return new ListItemBinding((ConstraintLayout) rootView, iconView, titleText,
                                    valueText, subtitleText);
                        }
                    }
                }
            }
            break missingId;
        }
        // Reached only when a lookup returned null; getResourceName turns the id into its resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }
}
