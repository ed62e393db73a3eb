/*
 * Holds the six views of the day_picker layout that the code reaches. bind finds them by id from a
 * root view once, so callers read fields instead of calling findViewById. inflate builds the
 * layout and passes it to bind, and bind can also wrap a view inflated elsewhere. Every public
 * field is final and non-null after construction.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.day_picker}: the views the code uses, looked up by id.
 */
public final class DayPickerBinding {
    /**
     * The view handed to bind and returned by getRoot. It is not looked up by id and is kept as
     * passed.
     */
    private final View root;

    public final android.view.View cancelButton;
    public final android.widget.RadioButton firstRadio;
    public final android.widget.RadioGroup radioGroup;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final androidx.recyclerview.widget.RecyclerView rvDialogSettingContent;
    public final android.widget.RadioButton secondRadio;

    /**
     * Private, so the only way to get an instance is bind, which has already checked that every
     * view exists.
     */
    private DayPickerBinding(View root, android.view.View cancelButton, android.widget.RadioButton firstRadio, android.widget.RadioGroup radioGroup, androidx.recyclerview.widget.RecyclerView recyclerView, androidx.recyclerview.widget.RecyclerView rvDialogSettingContent, android.widget.RadioButton secondRadio) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.firstRadio = firstRadio;
        this.radioGroup = radioGroup;
        this.recyclerView = recyclerView;
        this.rvDialogSettingContent = rvDialogSettingContent;
        this.secondRadio = secondRadio;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static DayPickerBinding bind(View rootView) {
        // Lookups run in field order, so when several ids are missing, cancelButton is reported
        // before the others.
        android.view.View cancelButton = find(rootView, R.id.cancelButton);
        android.widget.RadioButton firstRadio = find(rootView, R.id.firstRadio);
        android.widget.RadioGroup radioGroup = find(rootView, R.id.radioGroup);
        androidx.recyclerview.widget.RecyclerView recyclerView = find(rootView, R.id.recyclerView);
        androidx.recyclerview.widget.RecyclerView rvDialogSettingContent = find(rootView, R.id.rvDialogSettingContent);
        android.widget.RadioButton secondRadio = find(rootView, R.id.secondRadio);
        return new DayPickerBinding(rootView, cancelButton, firstRadio, radioGroup, recyclerView, rvDialogSettingContent, secondRadio);
    }

    /**
     * find does not check the view's class. A view with a matching id but the wrong type passes
     * here and fails with ClassCastException at the assignment in bind.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }

    /**
     * With no parent, the layout_ attributes on the layout's root element are not turned into
     * LayoutParams.
     */
    public static DayPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DayPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false lets the inflater build LayoutParams from the parent
        // without attaching the view. Attaching is done separately below.
        View root = inflater.inflate(R.layout.day_picker, parent, false);
        // parent must not be null when attachToParent is true, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
