/*
 * Loads the server's pop switch config and turns it into one checkable MessageSettingsBean per
 * title string resource, which it publishes through switchList. It also converts the user's edited
 * list back into a MessageSwitchBean and submits it. Call loadTitles first to fill switchList;
 * saveSwitches sends whatever list the page hands back. Both paths do their repository work on
 * Dispatchers.Default. Failures are reported through errorMessage, using the Result's message or a
 * default text.
 */
package unnamed

import unnamed.MessageSettingsFragment.MessageSettingsBean
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.user.bean.MessageConfigBean
import com.cyvivio.app.main.user.bean.MessageSwitchBean
import com.cyvivio.app.main.user.model.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class MessageSwitchViewModel(private val repository: UserSettingsRepository) : ViewModel() {

    /**
     * Resolved once when the view model is built, and used whenever a failing Result carries no
     * message of its own.
     */
    private val defaultErrorMessage:String = ViewUtils2.getString(R.string.system_error_tips)

    /**
     * Written with postValue because every writer runs off the main thread, so observers see only
     * the latest value if several posts land before it runs.
     */
    val errorMessage = MutableLiveData<String>()
    /**
     * Items keep the order of the titles passed to loadTitles.
     */
    val switchList = MutableLiveData<List<MessageSettingsBean>>()

    // Builds one switch item per title, checked according to the server's pop switch config.
    private fun handleConfig(titles: IntArray, result: Result<MessageConfigBean>) {
        // Runs in its own coroutine in viewModelScope, so building the list is cancelled along
        // with the view model.
        viewModelScope.launch(Dispatchers.Default) {
            val config = result.data
            if (config == null) {
                errorMessage.postValue(result.message ?: defaultErrorMessage)
                return@launch
            }
            val array: MutableList<MessageSettingsBean> = ArrayList<MessageSettingsBean>()
            for (title in titles) {
                val bean = MessageSettingsBean()
                bean.titleRes = title
                // A missing popSwitch leaves every item unchecked, because each branch falls back
                // to false.
                val popSwitch = config.popSwitch
                // Example: titles [live_tips, sys_tips] with popSwitch.live true and system null
                // give two items, checked then unchecked; a title not listed here is also
                // unchecked.
                when (title) {
                    R.string.live_tips -> bean!!.isChecked = popSwitch?.live ?: false

                    R.string.alert_tips -> bean!!.isChecked = popSwitch?.info ?: false

                    R.string.common_signal_tips -> bean!!.isChecked = popSwitch?.signal ?: false

                    R.string.common_plate_tips -> bean!!.isChecked = popSwitch?.plate ?: false

                    R.string.common_stock_tips -> bean!!.isChecked = popSwitch?.stock ?: false

                    R.string.common_warning_tips -> bean!!.isChecked = popSwitch?.warning ?: false

                    R.string.sys_tips -> bean!!.isChecked = popSwitch?.system ?: false

                    else -> bean!!.isChecked = false
                }
                array.add(bean)
            }
            switchList.postValue(array)
        }
    }

    /**
     * Reverses the mapping in handleConfig: each item's title resource picks which field receives
     * isChecked. Items with other titles are skipped, and fields with no matching item keep
     * MessageSwitchBean's initial values.
     */
    private fun toSwitchBean(list: List<MessageSettingsBean>): MessageSwitchBean {
        val data = MessageSwitchBean()
        for (item in list) {
            when (item!!.titleRes) {
                R.string.sys_tips -> data!!.system = item.isChecked
                R.string.common_warning_tips -> data!!.warning = item.isChecked
                R.string.live_tips -> data!!.live = item.isChecked
                R.string.common_plate_tips -> data!!.plate = item.isChecked
                R.string.alert_tips -> data!!.info = item.isChecked
                R.string.common_signal_tips -> data!!.signal = item.isChecked
                R.string.common_stock_tips -> data!!.stock = item.isChecked
            }
        }
        return data
    }

    fun loadTitles(titlesRes: IntArray) {
        viewModelScope.launch(Dispatchers.Default) {
            val result = repository.fetchMessageConfig()
            // Requires both success and non-null data, so a successful Result without data is
            // reported as an error.
            if (result.isSuccess() && result.data != null) {
                handleConfig(titlesRes, result)
            } else {
                errorMessage.postValue(result.message ?: defaultErrorMessage)
            }
        }
    }

    /**
     * type goes unchanged to submitMessageSwitch.
     */
    fun saveSwitches(type: Int, list: List<MessageSettingsBean>) {
        // The page saves as it finishes (onSetup), which ends viewModelScope: the save runs in a
        // scope of its own, as UserSettingsRepository.updatePopupState does.
        MainScope().launch(Dispatchers.Default) {
            val req = toSwitchBean(list)
            val result = repository.submitMessageSwitch(type, req)
            // Success posts nothing; only failures reach errorMessage.
            if (!result.isSuccess()) {
                errorMessage.postValue(result.message ?: defaultErrorMessage)
            }
        }
    }
}
