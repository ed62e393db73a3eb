/*
 * Data binding for a settings screen with a toolbar, checkbox, image, progress bar and list, whose
 * only bound value is the view model's error message shown in titleText. The view model setter and
 * changes to the error LiveData set bits in dirtyFlags and schedule a rebind. executeBindings then
 * takes and clears those bits under the lock, re-registers the LiveData observer and writes its
 * current text.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

public class ThemeSettingsBinding extends ToolbarListBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Maps view ids to their slot in the views array built by mapBindings, and each slot matches a
     * cast in the private constructor; slots 0 and 1 (root layout and titleText) are not listed
     * here.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();

    static {
        VIEWS_WITH_IDS.put(R.id.view_list, 2);
        VIEWS_WITH_IDS.put(R.id.cBReplaceMaleSymbol, 3);
        VIEWS_WITH_IDS.put(R.id.img_logo, 4);
        VIEWS_WITH_IDS.put(R.id.pBFontSize, 5);
        VIEWS_WITH_IDS.put(R.id.recyclerView, 6);
        VIEWS_WITH_IDS.put(R.id.revolve, 7);
    }

    private final ConstraintLayout rootLayout;
    // bit 0: error message live data, bit 1: view model, bit 2: rebind all
    private long dirtyFlags = -1;

    public ThemeSettingsBinding(DataBindingComponent component, View rootView) {
        // 8 is the slot count, covering indices 0 to 7.
        this(component, rootView, mapBindings(component, rootView, 8, INCLUDES, VIEWS_WITH_IDS));
    }

    /**
     * Local field 0 is the error LiveData: a change there sets bit 0 and returns true, which asks
     * for a rebind, while any other field id is ignored.
     */
    private boolean onChangeData(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        // Copying and then zeroing under the lock keeps any change that arrives during binding for
        // the next pass.
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }

        NewsViewModel viewModel = this.viewModel;
        String textValue = null;

        // Mask 7 covers all three bits, so any change rereads the LiveData; with no view model,
        // slot 0 is registered with null and the text becomes null.
        if ((flags & 7L) != 0) {
            LiveData<String> errorLiveData = null;
            if (viewModel != null) {
                errorLiveData = viewModel.getErrorMessage();
            }
            updateLiveDataRegistration(0, errorLiveData);
            if (errorLiveData != null) {
                textValue = errorLiveData.getValue();
            }
        }

        if ((flags & 7L) != 0) {
            TextBindingUtil.setText(this.titleText, textValue);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int fieldId, Object source, int field) {
        if (fieldId == 0) {
            return onChangeData((MutableLiveData<String>) source, field);
        }
        return false;
    }

    /**
     * Sets bit 1 and notifies property id 2 before scheduling executeBindings.
     */
    @Override
    public void setViewModel(NewsViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * The assignment replaces the other bits, which is enough because bit 4 alone falls inside
     * mask 7 and forces a full pass.
     */
    public void markDirtyAll() {
        synchronized (this) {
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    private ThemeSettingsBinding(DataBindingComponent component, View rootView, Object[] views) {
        // 1 is the number of observed fields, matching the single slot 0 passed to
        // updateLiveDataRegistration.
        super(component, rootView, 1,
                (Toolbar) views[7],
                (CheckBox) views[3],
                (ImageView) views[4],
                (ProgressBar) views[5],
                (RecyclerView) views[6],
                (TextView) views[1],
                (TextView) views[2]);
        rootLayout = (ConstraintLayout) views[0];
        // The root and titleText tags are cleared once their views are captured, and markDirtyAll
        // then makes sure the first pass writes the text.
        rootLayout.setTag(null);
        titleText.setTag(null);
        setRootTag(rootView);
        markDirtyAll();
    }
}
