/*
 * View binding for a ConstraintLayout root holding a header, a divider line, a RecyclerView and
 * three text views. bind looks up each child by id and either builds the binding or throws naming
 * the first absent id.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerTextBinding {

    public final RecyclerView recyclerView;

    public final TextView subtitleView;
    public final TextView titleView;

    public final TextView valueView;

    private RecyclerTextBinding(ConstraintLayout rootView,
                                LinearLayout headerLayout, View divider,
                                RecyclerView recyclerView,
                                TextView titleView,
                                TextView subtitleView,
                                TextView valueView) {

        this.recyclerView = recyclerView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.valueView = valueView;
    }

    public static RecyclerTextBinding bind(View rootView) {
        // Each required view is looked up in turn; the id of the first missing one is reported.
        int id;
        // A break leaves this labeled block with id still set to the lookup that failed, skipping
        // the return and falling through to the throw.
        missingId:
        {
            id = R.id.header_layout;
            LinearLayout headerLayout = rootView.findViewById(id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.view_header_line;
            View headerLine = rootView.findViewById(id);
            if (headerLine == null) {
                break missingId;
            }

            id = R.id.list;
            RecyclerView list = rootView.findViewById(id);
            if (list == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_subtitle;
            TextView tvSubtitle = rootView.findViewById(id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tv_value;
            TextView tvValue = rootView.findViewById(id);
            if (tvValue == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so a root of any other type throws
            // ClassCastException here instead of the missing-view error.
            return new RecyclerTextBinding((ConstraintLayout) rootView, headerLayout,
                    headerLine, list, tvTitle, tvSubtitle, tvValue);
        }
        // getResourceName turns the numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
