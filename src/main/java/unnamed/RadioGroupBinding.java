/*
 * Keeps typed references to the radio buttons, the radio group and the RecyclerView of the
 * radio_group layout, whose root must be a FrameLayout. inflate inflates R.layout.radio_group and
 * calls bind. bind looks up each required ID in order and throws on the first missing one, naming
 * its resource.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding for {@code R.layout.radio_group}.
 */
public final class RadioGroupBinding {
    private final FrameLayout root;

    public final RadioButton firstRadio;

    public final RadioButton secondRadio;

    public final RadioGroup radioGroup;

    public final RecyclerView recyclerView;

    /**
     * Private so that instances come only from bind, which has already checked each view argument
     * for null.
     */
    private RadioGroupBinding(FrameLayout rootView,
            RadioButton firstRadio, RadioButton secondRadio,
            RadioGroup radioGroup, RecyclerView recyclerView,
            TextView textFirst, TextView textSecond) {
        this.root = rootView;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.radioGroup = radioGroup;
        this.recyclerView = recyclerView;
    }

    public FrameLayout getRoot() {
        return root;
    }

    /**
     * id is assigned before each lookup, so leaving the block on a null result leaves id naming
     * the missing view. If firstRadio and secondRadio exist but radioGroup does not, the exception
     * names R.id.radioGroup and the RecyclerView and text views are never looked up.
     */
    public static RadioGroupBinding bind(View rootView) {
        // On the first missing view, break out and report its ID.
        int id;
        missingId: {
            id = R.id.firstRadio;
            RadioButton firstRadio = rootView.findViewById(id);
            if (firstRadio == null) {
                break missingId;
            }

            id = R.id.secondRadio;
            RadioButton secondRadio = rootView.findViewById(id);
            if (secondRadio == null) {
                break missingId;
            }

            id = R.id.radioGroup;
            RadioGroup radioGroup = rootView.findViewById(id);
            if (radioGroup == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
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

            // The FrameLayout cast runs only after all six lookups succeed, so a root of the wrong
            // type throws ClassCastException instead of the missing-view error.
            return new RadioGroupBinding((FrameLayout) rootView, firstRadio, secondRadio,
                    radioGroup, recyclerView, textFirst, textSecond);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RadioGroupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached so that the inflated root, not parent, is passed to bind. parent is used
     * for layout params and, when attachToParent is true, must be non-null for addView.
     */
    public static RadioGroupBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.radio_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
