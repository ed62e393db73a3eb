package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Cached lists are stored per user: the entry key is key + "_" + the current account, so switching
 * accounts reads a different list.
 */
abstract class CachedListViewModel<T : Any>(): ViewModel() {
    private val _keyLiveData = MutableLiveData<String>()
    
    /**
     * 获取Key的LiveData
     * 
     * 功能：获取用于缓存的Key LiveData
     * 业务场景：用于监听Key的变化
     * 
     * @return MutableLiveData<String> - Key的LiveData对象
     */
    fun getKeyLiveData(): MutableLiveData<String> = _keyLiveData

    /** The key under which the list is cached. */
    abstract fun getCacheKey(): String
    
    /**
     * 加载缓存列表
     * 
     * 功能：从缓存中加载列表数据
     * 业务场景：用于从本地缓存加载历史列表数据
     * 
     * @param key 缓存的Key
     * @param token TypeToken对象，用于反序列化
     * @return List<T> - 列表数据
     */
    fun loadList(key: String, token: TypeToken<List<T>>): List<T>{
        val application = ViewUtils2.getApp()
        // For example, key "history" with account "u1" gives "history_u1".
        val keyStr = key + "_" + UserSessionStore.getUserAccount(application)
        // A missing entry reads as "[]", which parses to an empty list.
        val value = ChartSettings.getString(application, keyStr, key, "[]")
        return try {
            // Both a null parse result and malformed JSON yield an empty list, so this never
            // throws.
            JsonUtils.fromJson(value, token.type) ?: listOf()
        } catch (e: Exception) {
            listOf()
        }
    }
    
    /**
     * 保存列表到缓存
     * 
     * 功能：将列表数据保存到缓存
     * 业务场景：用于将列表数据保存到本地缓存
     * 
     * @param list 要保存的列表数据
     * @param key 缓存的Key
     * @param onNext 保存完成后的回调函数
     */
    fun saveList(list: List<T>, key: String, onNext: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val app = ViewUtils2.getApp()
            val value = JsonUtils.toJson(list)
            val keyStr = key + "_" + UserSessionStore.getUserAccount(app)
            ChartSettings.putString(app, keyStr, key, value)
            // onNext runs on the main thread about 200 ms after the write. It never runs if the
            // ViewModel is cleared first.
            delay(200)
            withContext(Dispatchers.Main) {
                onNext()
            }
        }
    }
}
