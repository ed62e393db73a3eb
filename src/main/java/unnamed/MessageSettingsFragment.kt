/*
 * Settings screen that lists message on/off switches in a recycler list backed by
 * MessageSwitchViewModel. isStandardUser, set from a stored examine switch in initViews, chooses
 * which titles initData asks the view model for. Every list the view model emits replaces the
 * adapter's items. Toggling a row writes straight into its bean, and onSetup sends all current
 * beans with the customer id to saveSwitches. The flag starts true until updateStandardFlag runs.
 */
package unnamed

import android.graphics.Color
import android.view.View
import androidx.fragment.app.viewModels
import com.cyvivio.app.base.AdapterFragment
import com.cyvivio.app.base.AppConfig
import com.cyvivio.app.base.recycler.FooterListAdapter

class MessageSettingsFragment : AdapterFragment<MessageSettingsFragment.MessageSettingsBean>() {

    private val viewModel: MessageSwitchViewModel by viewModels { ViewModelFactory() }

    //是否非审核版
    private var isStandardUser = true

    /**
     * The switches of the server's config (MessageSwitchViewModel reads and writes them by these
     * titles); the review build's list has no stock switch.
     */
    private fun getSettingTitles(): IntArray {
        // The standard list has seven titles; the other drops common_stock_tips and keeps the
        // remaining six in the same order.
        return if (isStandardUser) {
            intArrayOf(
                R.string.live_tips,
                R.string.alert_tips,
                R.string.common_signal_tips,
                R.string.common_plate_tips,
                R.string.common_stock_tips,
                R.string.common_warning_tips,
                R.string.sys_tips,
            )
        } else {
            intArrayOf(
                R.string.live_tips,
                R.string.alert_tips,
                R.string.common_signal_tips,
                R.string.common_plate_tips,
                R.string.common_warning_tips,
                R.string.sys_tips
            )
        }

    }

    private fun updateStandardFlag() {
        // True unless the stored examine switch equals the app version name.
        isStandardUser =
            UserSessionStore.getExamineSwitch(context) != AppConfig.getVersionName()
    }

    /**
     * Returns the color int for opaque white, parsed from its hex string, rather than a resource
     * id.
     */
    override fun getMenuRes(): Int = Color.parseColor("#FFFFFF")

    override fun onViewReady() {
        binding?.recyclerView?.adapter = adapterKt
    }

    override fun getTitle(): String {
        return getString(R.string.message_settings)
    }

    override fun createAdapter(): FooterListAdapter<MessageSettingsBean> {
        val context = context
        val items = mutableListOf<MessageSettingsBean>()
        return FooterListAdapter(requireContext(), R.layout.message_settings_item, items) { view, item, _ ->
            val binding = MessageSettingsItemBinding.bind(view)
            binding.titleView.text = getString(item.titleRes ?: 0)
            // The old listener is cleared before isChecked is set, so rebinding a recycled row
            // does not fire it and overwrite the previous item's state.
            binding.checkBox.setOnCheckedChangeListener(null)
            binding.checkBox.isChecked = item.isChecked
            binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
                item.isChecked = isChecked
                // Only checking a box can show a toast, and only for the two push titles handled
                // in onOptionChecked.
                if (isChecked) {
                    onOptionChecked(item.titleRes)
                }
            }
        }
    }

    protected override fun initData() {
        viewModel.switchList.observe(this) { list -> adapterKt.replaceItems(list) }

        viewModel.errorMessage.observe(this) { message -> showToast(message) }

        // The titles sent depend on isStandardUser, so they follow whatever value the flag holds
        // at this point.
        viewModel.loadTitles(getSettingTitles())
    }

    protected override fun initViews(view: View?) {
        super.initViews(view)
        updateStandardFlag()
        binding?.rootView?.setBackgroundColor(requireContext().getThemeColor(R.attr.quote_bg_color))
    }

    override fun onSetup() {
        val customerId = UserSessionStore.getCustomerId(context)
        // Sends the beans as they are now, because the checkbox listener writes isChecked into
        // each item as it changes.
        viewModel.saveSwitches(customerId, adapterKt.items)
    }

    /**
     * Titles other than these two, including every title from getSettingTitles, reach the empty
     * branch and do nothing.
     */
    private fun onOptionChecked(titleRes: Int?) {
        when (titleRes) {
            R.string.msg_push_help -> {
                showToastRes(R.string.push_message_not_open_wexin)
            }

            R.string.msg_push_idea -> {
                showToastRes(R.string.agree_provision)
            }

            else -> {}
        }
    }

    /**
     * Row state: titleRes is a string resource id, and the row's checkbox changes isChecked in
     * place.
     */
    data class MessageSettingsBean(var titleRes: Int? = -1, var isChecked: Boolean = false)
}
