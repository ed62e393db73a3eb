/*
 * Holds the four views of one message settings item and finds them by id under a given root. bind
 * looks each one up through find and hands them, with the root, to the private constructor, so an
 * instance exists only when all four were found.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.message_settings_item}: the views the code uses, looked up by id.
 */
public final class MessageSettingsItemBinding {
    private final View root;

    public final android.widget.CheckBox checkBox;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    /**
     * The child with id rootView, not the root passed to bind. getRoot returns that root.
     */
    public final android.view.View rootView;
    public final android.widget.TextView titleView;

    private MessageSettingsItemBinding(View root, android.widget.CheckBox checkBox, androidx.recyclerview.widget.RecyclerView recyclerView, android.view.View rootView, android.widget.TextView titleView) {
        this.root = root;
        this.checkBox = checkBox;
        this.recyclerView = recyclerView;
        this.rootView = rootView;
        this.titleView = titleView;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static MessageSettingsItemBinding bind(View rootView) {
        android.widget.CheckBox checkBox = find(rootView, R.id.checkBox);
        androidx.recyclerview.widget.RecyclerView recyclerView = find(rootView, R.id.recyclerView);
        // Named rootView1 because the parameter already takes the name rootView.
        android.view.View rootView1 = find(rootView, R.id.rootView);
        android.widget.TextView titleView = find(rootView, R.id.titleView);
        return new MessageSettingsItemBinding(rootView, checkBox, recyclerView, rootView1, titleView);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName gives the id's resource name for the message.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast is unchecked, so a view of another class throws ClassCastException where bind
        // assigns it.
        return (T) view;
    }
}
