/*
 * Loads banner lists and the H5 address from the remote repository in viewModelScope coroutines on
 * the Default dispatcher. Results go out through postValue because the work runs off the main
 * thread. loadBannersByLevel filters by user level into levelBanners, loadBanners fills
 * allBanners, and loadH5Address stores the address in AppConfig.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.user.bean.BannerInfo
import com.cyvivio.common.remote.UserAuthApi
import com.cyvivio.common.remote.UserAuthRemote
import com.cyvivio.util.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Banner ViewModel
 */

open class BannerViewModel : ViewModel(){

    val levelBanners = MutableLiveData<List<BannerInfo>>()

    protected val repository: UserAuthRemote = UserAuthRemote(UserAuthApi.api)

    val allBanners = MutableLiveData<List<BannerInfo>>()

    fun loadH5Address(){
        viewModelScope.launch(Dispatchers.Default){
            val result = repository.getH5Address()
            if (result.isSuccess) {
                // Only a successful result replaces the stored address, so a failed call keeps the
                // previous value.
                AppConfig.h5Address = result.data
            }
        }
    }

    /**
     * 按客戶等級載入對應的廣告內容
     */
    fun loadBannersByLevel(bannerType: Int, userLevel: Int?){
        viewModelScope.launch(Dispatchers.Default) {
            if (userLevel == null) {
                // A null level posts an empty list instead of filtering, so observers still get a
                // value.
                levelBanners.postValue(emptyList())
                return@launch
            }
            
            try {
                val result = repository.getBanners(bannerType)


                // For example, userLevel 19 keeps LT20 and ALL banners, while 20 keeps GTE20 and
                // ALL. Any other level code is dropped, and null data ends up posted as an empty
                // list.
                val filteredBanners = (result.data as List<BannerInfo>?)?.filter { banner ->
                    // 過濾掉等級不匹配的項目
                    when (banner.level) {
                        BannerInfo.Level.LT20.code -> userLevel < 20
                        BannerInfo.Level.GTE20.code -> userLevel >= 20
                        BannerInfo.Level.ALL.code -> true
                        else -> false
                    }
                }
                levelBanners.postValue(filteredBanners ?: emptyList())
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure, observers get the last set list again, or an empty list if none was
                // set.
                levelBanners.postValue(levelBanners.value ?: ArrayList())
            }
        }
        
    }

    /**
     * 加载所有banner
     */
    fun loadBanners(){
        viewModelScope.launch(Dispatchers.Default) {
            try {

                val response = repository.getPopupBanner()
                val arrayList = ArrayList<BannerInfo>().apply {
                    // The cast requires a non-null list, so null data throws here and is handled
                    // by the catch below.
                    addAll(response.data as List<BannerInfo>)
                }
                allBanners.postValue(arrayList)
            } catch (e: Exception) {
                e.printStackTrace()
                allBanners.postValue(allBanners.value ?: ArrayList())
            }
        }
    }

}
