/*
 * Wraps an inflated view tree for a toolbar-and-list layout. The public constructor gathers the
 * views into a seven-slot array with mapBindings, and the private one hands slots 1 to 6 to the
 * superclass as typed views. setViewModel only stores the model, and executeBindings is empty, so
 * the model never reaches a view.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The binding of fragment_news_list.xml (what the data-binding compiler would generate for
 * ToolbarListBinding): finds the layout's views by id. The layout binds no expression, so the
 * model is only kept.
 */
public class ToolbarListBindingImpl extends ToolbarListBinding {

    /**
     * The array is indexed by the slot numbers below, so this count must stay above the highest
     * slot (6).
     */
    private static final int VIEW_COUNT = 7;
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();

    static {
        // Each view id maps to its slot in the bindings array, and the casts in the private
        // constructor depend on these slot numbers.
        VIEWS_WITH_IDS.put(R.id.toolbar, 1);
        VIEWS_WITH_IDS.put(R.id.check_box, 2);
        VIEWS_WITH_IDS.put(R.id.progress_bar, 3);
        VIEWS_WITH_IDS.put(R.id.recycler_view, 4);
        VIEWS_WITH_IDS.put(R.id.title_text, 5);
        VIEWS_WITH_IDS.put(R.id.summary_text, 6);
    }

    public ToolbarListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, VIEW_COUNT, null, VIEWS_WITH_IDS));
    }

    private ToolbarListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (Toolbar) bindings[1],
                (CheckBox) bindings[2],
                null,
                (ProgressBar) bindings[3],
                (RecyclerView) bindings[4],
                (TextView) bindings[5],
                (TextView) bindings[6]);
        // Tags the root with this binding, which lets the data-binding library find the binding
        // again from the view.
        setRootTag(root);
    }

    @Override
    public void setViewModel(@Nullable NewsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public boolean hasPendingBindings() {
        // With no bound expressions there is never anything to rebind.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so a change is never reported as handled.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
