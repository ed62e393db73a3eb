/*
 * Selectable list of stage states. initData observes the view model's states and starts loading
 * them. Each item maps to its title, checked flag and enabled flag. Confirming shows a loading
 * dialog, submits the list, then dismisses the dialog and finishes the activity once the submit
 * callback runs.
 */
package unnamed

import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.main.user.bean.StageManageStateBean
import com.cyvivio.app.widget.dialog.LoadingDialog

/**
 * 阶段管理设置-选择使用的阶段
 */
class StageManageSettingsFragment : BaseSelectableListFragment<StageManageStateBean>() {
    /**
     * Created lazily on first use and scoped to this fragment through ViewModelProvider(this).
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(StageManageViewModel::class.java)
    }

    override fun initData() {
        viewModel.states.observe(this) {
            updateEmptyState(it)
        }
        viewModel.loadStates()
    }

    override fun onConfirmSelection(list: List<StageManageStateBean>) {
        dialog = LoadingDialog.createWithMessage(context, getString(R.string.dz_commit_ing))
        viewModel.submitSelection(list) {
            dialog?.dismiss()
            requireActivity().finish()
        }
    }

    override fun getTitle(): String {
        return getString(R.string.stage_judgment_settings)
    }

    override fun getItemText(bean: StageManageStateBean): String {
        // Items without data are shown as an empty string.
        return bean.data?.title ?: ""
    }

    override fun setItemSelected(bean: StageManageStateBean, isChecked: Boolean) {
        bean.isChecked = isChecked
    }

    override fun isItemSelected(bean: StageManageStateBean): Boolean {
        return bean.isChecked
    }

    override fun isItemEnabled(bean: StageManageStateBean): Boolean {
        return bean.isEnable
    }
}
