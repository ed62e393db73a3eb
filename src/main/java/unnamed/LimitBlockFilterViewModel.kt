/*
 * Keeps a cached list of block filter beans for one trade day and posts it to a LiveData after
 * checking the beans whose names appear in the source's selected names. loadTradeDay fetches only
 * when the day changes or the cache is empty. Otherwise it re-marks and reposts the cache.
 * filterByName posts a name-matched subset of that same list. The source's ready flag is written
 * by setSelectAll and read by getConnector.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.market.dh.entity.LimitBlockFilterBean
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class LimitBlockFilterViewModel(private val mSource: LimitUpBlockFilter?) : BaseBlockFilterViewModel<LimitBlockFilterBean>(){




    private var currentDay = ""
    public fun loadTradeDay(tradeDay: String){

        viewModelScope.launch(Dispatchers.IO) {
            // currentDay starts empty, so the first call with a non-empty day always fetches.
            // currentDay is updated as soon as the fetch is launched, before its callback has run.
            if(tradeDay != currentDay  || getFilterList().isEmpty()){
                requestBlocks(tradeDay)
                currentDay = tradeDay
            } else{
                markCheckedAndPost()
            }
        }
    }

    public fun filterByName(keyword: String?){

        viewModelScope.launch(Dispatchers.Default) {
            if(keyword.isNullOrEmpty()){
                getFilterLiveData().postValue(getFilterList())
            }else{
                var list = ArrayList<LimitBlockFilterBean>()
                for (item in getFilterList()){
                    // The match is case-sensitive, and beans with a null name never match.
                    if(item.name?.contains(keyword!!) == true){
                        list.add(item)
                    }
                }
                getFilterLiveData().postValue(list)
            }
        }
    }

    override fun onCleared() {
        getFilterList().clear()
    }


    override fun getSelectedNames(): MutableList<String>? {
        return mSource?.blockFilterList
    }

    private fun markCheckedAndPost(){
        val selectedNames = getSelectedNames()
        selectedNames?.forEach{
            // find takes the first bean with that name, and selected names with no bean are
            // skipped. Checks are only ever set here, never cleared.
            val bean = getFilterList().find { item -> item.name == it }
            bean?.isChecked = true
        }
        getFilterLiveData().postValue(getFilterList())
    }

    private fun buildBeans(blockNames: List<String>?): List<LimitBlockFilterBean>{
        val list = ArrayList<LimitBlockFilterBean>()
        blockNames?.forEach {
            val bean = LimitBlockFilterBean()
            bean.name = it
            list.add(bean)
        }
        return list
    }

    private fun requestBlocks(tradeDay: String){

        viewModelScope.launch(Dispatchers.IO) {
            getSource()?.loadLimitUpBlockFilterList(tradeDay){
                val list = buildBeans(it)
                // Clearing before addAll replaces the cache with fresh beans, so checks come only
                // from the selected names marked next.
                getFilterList().clear()
                getFilterList().addAll(list)
                markCheckedAndPost()
            }
        }
    }

    public fun getConnector(): String{
        // A ready source gives "and". A false or null ready flag, or a null source, gives "or".
        return if(mSource?.ready==true) "and" else "or"
    }

    public fun getSource(): LimitUpBlockFilter?{
        return mSource
    }

    fun setSelectAll(selectAll: Boolean) {
        mSource?.ready = selectAll
    }
}
