/*
 * Shows selectable types as a checkable list. The item callbacks read and write each bean's own
 * isEnable and isChecked flags, and the view model loads the list. Confirming saves the checked
 * items and then closes the activity.
 */
package unnamed

import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.main.user.bean.WisdomSelectTypeStateBean
import com.cyvivio.app.widget.dialog.LoadingDialog

class WisdomSelectTypeFragment : BaseSelectableListFragment<WisdomSelectTypeStateBean>() {
    override fun getTitle(): String =
        requireContext().getString(R.string.smart_selection_settings)

    /**
     * Created on first use and scoped to this fragment.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(WisdomSelectTypeViewModel::class.java)
    }

    override fun isItemEnabled(t: WisdomSelectTypeStateBean): Boolean {
        return t.isEnable
    }

    override fun setItemSelected(t: WisdomSelectTypeStateBean, checked: Boolean) {
        t.isChecked = checked
    }

    override fun isItemSelected(t: WisdomSelectTypeStateBean): Boolean {
        return t.isChecked
    }

    override fun getItemText(t: WisdomSelectTypeStateBean): String {
        return t.data?.name ?: ""
    }

    override fun initData() {
        // Each emitted list goes to updateEmptyState, and loading starts only after the observer
        // is in place.
        viewModel.typeStates.observe(this) { list ->
            updateEmptyState(list)
        }
        viewModel.loadTypes()
    }

    override fun onConfirmSelection(list: List<WisdomSelectTypeStateBean>) {
        dialog = LoadingDialog.createWithMessage(requireContext(), getString(R.string.saving))
        // The dialog is dismissed and the activity finished only when saveChecked invokes this
        // callback.
        viewModel.saveChecked(list) {
            dialog?.dismiss()
            requireActivity().finish()
        }
    }
}
