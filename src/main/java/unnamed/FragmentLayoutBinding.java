package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.fragment_layout}: the views the code uses, looked up by id.
 */
public final class FragmentLayoutBinding {
    private final View root;

    public final android.view.View a;
    public final android.view.View b;
    public final android.view.View c;

    private FragmentLayoutBinding(View root, android.view.View a, android.view.View b, android.view.View c) {
        this.root = root;
        this.a = a;
        this.b = b;
        this.c = c;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static FragmentLayoutBinding bind(View rootView) {
        android.view.View a = find(rootView, R.id.a);
        android.view.View b = find(rootView, R.id.b);
        android.view.View c = find(rootView, R.id.c);
        return new FragmentLayoutBinding(rootView, a, b, c);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
