/*
 * Looks up the views of a panel layout by ID and keeps typed references to them. An instance can
 * only come from bind, which resolves each required ID in a fixed order against the given root. It
 * either builds the binding or throws, naming the first ID it could not find. The root itself must
 * be a LinearLayout. The fields are final, set once in the private constructor and read directly.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.mikephil.charting.charts.PieChart;

/**
 * View binding for a panel with a check box, a pie chart and text rows.
 */
public final class FocusPanelBinding {
    /**
     * Each public field is set once by the constructor from a view that bind has already checked
     * to be non-null, so none is null on a returned binding.
     */
    public final CheckBox checkBox;

    public final ImageView imageFirst;

    public final ImageView imageSecond;

    public final ImageView imageThird;

    public final ConstraintLayout layoutFirst;

    public final LinearLayout layoutLinear;

    /**
     * Pie chart from the MPAndroidChart library; like the other fields, it is the same view object
     * found under its ID in the bound tree.
     */
    public final PieChart  chart;

    public final TextView textFirst;

    public final TextView textFifth;

    public final TextView textFourth;

    public final TextView textSecond;

    public final TextView textSixth;

    public final TextView textThird;

    /**
     * Private so that instances come only from bind, which has checked every view argument for
     * null before calling it.
     */
    private FocusPanelBinding(LinearLayout rootView,
            CheckBox checkBox,
            ImageView imageFirst, ImageView imageSecond,
            ImageView imageThird, ImageView imageFourth,
            ConstraintLayout layoutFirst, ConstraintLayout layoutSecond,
            ConstraintLayout layoutThird, LinearLayout layoutLinear,
            PieChart  chart, TextView textFirst,
            TextView textSecond, TextView labelFirst,
            TextView textThird, TextView labelSecond,
            TextView textFourth, TextView textFifth,
            TextView textSixth, TextView labelThird) {
        this.checkBox = checkBox;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.layoutFirst = layoutFirst;
        this.layoutLinear = layoutLinear;
        this.chart = chart;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.textThird = textThird;
        this.textFourth = textFourth;
        this.textFifth = textFifth;
        this.textSixth = textSixth;
    }

    /**
     * Each view is found with findViewById on rootView, which searches rootView and its
     * descendants. id is set just before every lookup, so when a lookup returns null and the block
     * is left, id still names that view. For example, if the check box and imageFirst are found
     * but imageSecond is not, the message names R.id.imageSecond and no later IDs are tried.
     */
    public static FocusPanelBinding bind(View rootView) {
        // On the first missing view, break out and report its ID.
        int id;
        // Labelled block: break jumps to the code after it, which is reached only when a view is
        // missing, since the success path returns from inside the block.
        missingId: {
            id = R.id.checkBox;
            CheckBox checkBox = rootView.findViewById(id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.imageFirst;
            ImageView imageFirst = rootView.findViewById(id);
            if (imageFirst == null) {
                break missingId;
            }

            id = R.id.imageSecond;
            ImageView imageSecond = rootView.findViewById(id);
            if (imageSecond == null) {
                break missingId;
            }

            id = R.id.imageThird;
            ImageView imageThird = rootView.findViewById(id);
            if (imageThird == null) {
                break missingId;
            }

            id = R.id.imageFourth;
            ImageView imageFourth = rootView.findViewById(id);
            if (imageFourth == null) {
                break missingId;
            }

            id = R.id.layoutFirst;
            ConstraintLayout layoutFirst = rootView.findViewById(id);
            if (layoutFirst == null) {
                break missingId;
            }

            id = R.id.layoutSecond;
            ConstraintLayout layoutSecond = rootView.findViewById(id);
            if (layoutSecond == null) {
                break missingId;
            }

            id = R.id.layoutThird;
            ConstraintLayout layoutThird = rootView.findViewById(id);
            if (layoutThird == null) {
                break missingId;
            }

            id = R.id.layoutLinear;
            LinearLayout layoutLinear = rootView.findViewById(id);
            if (layoutLinear == null) {
                break missingId;
            }

            id = R.id.chart;
            PieChart  chart = rootView.findViewById(id);
            if (chart == null) {
                break missingId;
            }

            id = R.id.textFirst;
            TextView textFirst = rootView.findViewById(id);
            if (textFirst == null) {
                break missingId;
            }

            id = R.id.textSecond;
            TextView textSecond = rootView.findViewById(id);
            if (textSecond == null) {
                break missingId;
            }

            id = R.id.labelFirst;
            TextView labelFirst = rootView.findViewById(id);
            if (labelFirst == null) {
                break missingId;
            }

            id = R.id.textThird;
            TextView textThird = rootView.findViewById(id);
            if (textThird == null) {
                break missingId;
            }

            id = R.id.labelSecond;
            TextView labelSecond = rootView.findViewById(id);
            if (labelSecond == null) {
                break missingId;
            }

            id = R.id.textFourth;
            TextView textFourth = rootView.findViewById(id);
            if (textFourth == null) {
                break missingId;
            }

            id = R.id.textFifth;
            TextView textFifth = rootView.findViewById(id);
            if (textFifth == null) {
                break missingId;
            }

            id = R.id.textSixth;
            TextView textSixth = rootView.findViewById(id);
            if (textSixth == null) {
                break missingId;
            }

            id = R.id.labelThird;
            TextView labelThird = rootView.findViewById(id);
            if (labelThird == null) {
                break missingId;
            }

            // The cast to LinearLayout happens only after every lookup has succeeded, so a root of
            // another type raises ClassCastException instead of the missing-view error.
            return new FocusPanelBinding((LinearLayout) rootView, checkBox, imageFirst,
                    imageSecond, imageThird, imageFourth, layoutFirst, layoutSecond, layoutThird,
                    layoutLinear, chart, textFirst, textSecond, labelFirst, textThird,
                    labelSecond, textFourth, textFifth, textSixth, labelThird);
        }
        // getResourceName turns the numeric ID into its full resource name for the message; it
        // throws Resources.NotFoundException if the ID matches no resource.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as a NullPointerException carrying the resource name, never as a
        // null return.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
