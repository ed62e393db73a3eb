/*
 * Loads the view mode list and switches modes through UserSettingsRepository, publishing each
 * outcome to LiveData that the screen observes. Each method starts its own IO coroutine in
 * viewModelScope, so the work is cancelled when the ViewModel is cleared. Results arrive from a
 * background thread, so they are delivered with postValue. A failed switch is split by code: 406
 * goes to invalidModeMessage and any other failure goes to errorMessage.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.user.bean.ViewModeSettingBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 视图模式设置 ViewModel
 *
 * 功能：
 * 1. 加载视图模式列表
 * 2. 调用接口设置模式
 * 3. 清理缓存
 */
class ModeSettingViewModel(
    private val repository: UserSettingsRepository
) : ViewModel() {

    // ==================== LiveData 区域 ====================

    /** 视图模式列表 */
    val modeList = MutableLiveData<List<ViewModeSettingBean>>()

    /** 选中的模式 */
    val selectedMode = MutableLiveData<String>()

    /** 模式无效提示 */
    val invalidModeMessage = MutableLiveData<String>()

    /** 错误提示 */
    val errorMessage = MutableLiveData<String>()

    // ==================== 缓存清理 ====================

    /**
     * 清理缓存
     */
    fun clearCache(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            IndexCacheManager.clearCache(context)
        }
    }

    // ==================== 数据加载 ====================

    /**
     * 加载视图模式列表
     */
    fun loadModeList() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.fetchViewModeSettings()
            if (result.isSuccess()) {
                // A success with null data is published as an empty list, so observers never
                // receive null.
                modeList.postValue(result.data ?: emptyList())
            } else {
                // On failure, observers get an empty list and the message.
                modeList.postValue(emptyList())
                errorMessage.postValue(result.message)
            }
        }
    }

    /**
     * 切换视图模式
     */
    fun changeMode(modeCode: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.queryJobResult(modeCode)
            if (result.isSuccess()) {
                // The mode passed in is echoed only after the server reports success.
                selectedMode.postValue(modeCode)
            } else if (result.code == 406) {
                invalidModeMessage.postValue(result.message)
            } else {
                errorMessage.postValue(result.message)
            }
        }
    }
}
