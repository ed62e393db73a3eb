/*
 * Gives typed access to the ten views of the block filter layout, found by id under one root view.
 * inflate creates the layout, adds it to a parent when asked, and passes the root to bind. bind
 * looks up every view and throws on the first one missing, so a caller never holds a binding with
 * a null field.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding for {@code R.layout.activity_block_filter} (AbsBlockFilterActivity): the views the
 * block filter dialog uses, looked up by id.
 */
public final class BlockFilterBinding {
    private final View root;

    public final View container;
    public final ImageView ivClose;
    public final EditText etSearch;
    public final ImageView ivClearSearch;
    public final RadioGroup rgFilterType;
    public final RadioButton rbAnd;
    public final RadioButton rbOr;
    public final RecyclerView recyclerView;
    public final TextView tvSelected;
    public final Button btnConfirm;

    private BlockFilterBinding(View root, View container, ImageView ivClose, EditText etSearch,
            ImageView ivClearSearch, RadioGroup rgFilterType, RadioButton rbAnd, RadioButton rbOr,
            RecyclerView recyclerView, TextView tvSelected, Button btnConfirm) {
        this.root = root;
        this.container = container;
        this.ivClose = ivClose;
        this.etSearch = etSearch;
        this.ivClearSearch = ivClearSearch;
        this.rgFilterType = rgFilterType;
        this.rbAnd = rbAnd;
        this.rbOr = rbOr;
        this.recyclerView = recyclerView;
        this.tvSelected = tvSelected;
        this.btnConfirm = btnConfirm;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static BlockFilterBinding bind(View rootView) {
        // The lookups run in argument order, so when several ids are absent the exception names
        // the first of them, for example container before iv_close.
        return new BlockFilterBinding(rootView,
                find(rootView, R.id.container),
                find(rootView, R.id.iv_close),
                find(rootView, R.id.et_search),
                find(rootView, R.id.iv_clear_search),
                find(rootView, R.id.rg_filter_type),
                find(rootView, R.id.rb_and),
                find(rootView, R.id.rb_or),
                find(rootView, R.id.recyclerView),
                find(rootView, R.id.tv_selected),
                find(rootView, R.id.bt_confirm));
    }

    /**
     * Unchecked cast: the type comes from the matching constructor parameter, so a view of the
     * wrong class throws ClassCastException at the call in bind, not here.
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
     * Inflates without a parent, so the root gets no layout parameters from a container and is
     * attached nowhere.
     */
    public static BlockFilterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, or addView throws
     * NullPointerException.
     */
    public static BlockFilterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed so that the root's layout parameters are created from it; false
        // defers attaching to the addView call below.
        View root = inflater.inflate(R.layout.activity_block_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
