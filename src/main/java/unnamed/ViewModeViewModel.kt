package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.user.model.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The account's view mode settings, loaded from the user settings service.
 */
class ViewModeViewModel(private val repository: UserSettingsRepository) : ViewModel() {
    val viewModeSettings = MutableLiveData<Result<*>>()

    fun loadViewModeSettings() {
        viewModelScope.launch(Dispatchers.IO) {
            viewModeSettings.postValue(repository.fetchViewModeSettings())
        }
    }
}
