/*
 * Shows the available software modes as a single-choice list and lets the user switch between them
 * through ModeSettingViewModel. A tap only asks the view model to change mode. The check mark
 * moves when selectedMode emits; at that point the cache is cleared, the H5 feature flag is set
 * and the host activity gets RESULT_OK. The mode list toggles between the list and the empty view,
 * while invalidModeMessage and errorMessage appear as a dialog and a toast.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.viewModels
import com.cyvivio.app.R
import com.cyvivio.app.base.AdapterFragment
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.main.user.bean.ViewModeSettingBean
import com.cyvivio.app.widget.dialog.DialogUtils
import com.cyvivio.util.H5UrlManager

class SoftwareModeFragment : AdapterFragment<ViewModeSettingBean>() {

    private val viewModel by viewModels<ModeSettingViewModel> { ViewModelFactory() }

    override fun getTitle(): String = getString(R.string.software_mode)

    override fun getIconRes(): Int = Color.parseColor("#F7F8FC")

    override fun createAdapter(): FooterListAdapter<ViewModeSettingBean> =
        FooterListAdapter(requireContext(), R.layout.item_image_text, mutableListOf()) { holder, bean, _ ->
            ImageTextBinding.bind(holder).apply {
                //名字
                textView.text = bean.name ?: getString(R.string.text_home_title)
                //选中状态图标
                imageView.setImageResource(
                    if (bean.selected == true) R.drawable.point_check else R.drawable.point_un_check
                )
            }
        }

    override fun onViewReady() {
        // The list is inset 16dp left and right and 8dp at the top, with no bottom margin, plus
        // 5dp inner padding top and bottom; the margins apply only when the layout params are
        // MarginLayoutParams.
        binding?.recyclerView?.apply {
            //外边距
            val verticalMargin = ViewUtils.dpToPx(this@SoftwareModeFragment.context, 8f)
            val horizontalPadding = ViewUtils.dpToPx(this@SoftwareModeFragment.context, 16f)
            (layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(
                //左上右下
                horizontalPadding,
                verticalMargin,
                horizontalPadding,
                0
            )
            ViewUtils.dpToPx(this@SoftwareModeFragment.context, 5f).let {
                //上下
                setPadding(0, it, 0, it)
            }
            //背景
            setBackgroundResource(R.drawable.bg_base_white_corner6)
            //点击事件
            this@SoftwareModeFragment.adapterKt.setOnItemClickListener { parent, _, position, _ -> onModeItemClick(parent, position) }
            adapter = this@SoftwareModeFragment.adapterKt
        }
    }

    override fun initData() {
        viewModel.modeList.observe(this) { updateModeList(it) }
        viewModel.selectedMode.observe(this) { applySelectedMode(it) }
        viewModel.invalidModeMessage.observe(this) { showMessageDialog(it) }
        viewModel.errorMessage.observe(this) { showToast(it) }

        // Loading starts only after all four observers are attached.
        viewModel.loadModeList()  //获取模式列表
    }

    private fun updateModeList(modes: List<ViewModeSettingBean>?) {
        val isEmpty = modes.isNullOrEmpty()
        binding?.emptyView?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding?.recyclerView?.visibility = if (isEmpty) View.GONE else View.VISIBLE
        adapterKt.replaceItems(modes.orEmpty())
    }

    private fun applySelectedMode(mode: String?) {
        // Nothing is applied when no item is checked yet or the emitted mode is already checked,
        // so a repeated emission does not clear the cache again.
        val currentIndex = adapterKt.items.indexOfFirst { it.selected == true }
        if (currentIndex == -1) {
            return
        }
        val currentMode = adapterKt.getItem(currentIndex)?.modeCode
        if (currentMode == mode) {
            return
        }
        //如果切换到非当前的模式的话
        adapterKt.items[currentIndex].selected = false
        adapterKt.notifyItemChanged(currentIndex)
        val targetIndex = adapterKt.items.indexOfFirst { it.modeCode == mode }
        adapterKt.items[targetIndex].selected = true
        adapterKt.notifyItemChanged(targetIndex)
        //单选框刷新完毕

        viewModel.clearCache(requireContext())
        // The feature flag is on only for mode code DX and off for every other mode.
        H5UrlManager.setFeatureEnabled(mode == "DX")
        activity?.setResult(Activity.RESULT_OK)
    }

    private fun showMessageDialog(message: String) {
        DialogUtils.showFullDialog(
            context,
            message,
            getString(R.string.text_i_know),
            null,
            getString(R.string.text_sure),
            true,
            false,
            60,
            true,
            null,
            null
        )
    }

    /**
     * A missing item or modeCode sends an empty string to changeMode; the list itself is not
     * changed here.
     */
    private fun onModeItemClick(parent: AdapterView<*>?, position: Int) {
        val mode = adapterKt.getItem(position)?.modeCode.orEmpty()
        viewModel.changeMode(mode) //切换模式
    }
}
