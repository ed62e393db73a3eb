/*
 * Loads stage judgments and stage-management entries on the IO dispatcher and publishes them
 * through LiveData. Each loaded entry is marked checked when its id appears in the selection
 * cached under "stage_manage". submitSelection writes the checked entries back to that cache, so
 * the next loadStates reflects the last submitted choice. When either query fails, the server
 * message is posted to the inherited key LiveData instead.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.market.master.entity.StageJudgmentBean
import com.cyvivio.app.main.market.master.entity.ViewStageJudgmentBean
import com.cyvivio.app.main.user.bean.StageManageBean
import com.cyvivio.app.main.user.bean.StageManageStateBean
import com.cyvivio.common.remote.DhRemoteClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StageManageViewModel : CachedListViewModel<StageManageBean>() {

    /**
     * Created on first access from StageApiFactory, so it uses the secondary DhApi.
     */
    private val api: DhRemoteClient by lazy(StageApiFactory())

    val judgments = MutableLiveData<List<ViewStageJudgmentBean>>()

    val states = MutableLiveData<List<StageManageStateBean>>()

    override fun getCacheKey(): String = "stage_manage"

    private fun publishJudgments(data: List<StageJudgmentBean>?) {
        val list = mutableListOf<ViewStageJudgmentBean>()
        // A null result posts an empty list, so observers are cleared rather than left with the
        // old judgments.
        data?.forEach {
            list.add(ViewStageJudgmentBean.create(it))
        }
        judgments.postValue(list)
    }

    fun loadJudgments(date: String, fromPattern: String = "yyyyMMdd") {
        viewModelScope.launch(Dispatchers.IO) {
            val toPatternDate = DateTimeUtils.reformatDate(date, fromPattern, "yyyy-MM-dd")
            val result = api.queryJudgmentList(toPatternDate)
            if (result.isSuccess) {
                publishJudgments(result.data)
            } else {
                getKeyLiveData().postValue(result.message)
            }
        }
    }

    fun loadStates() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = api.queryStageManage()
            if (result.isSuccess) {
                val allList = result.data ?: listOf()
                val loadList = loadList(getCacheKey(), StageManageListType())

                val states = allList.map { data ->
                    val isChecked = loadList.any { it.id == data.id }
                    StageManageStateBean(
                        data,
                        isChecked
                    )
                }

                this@StageManageViewModel.states.postValue(states)
            } else {
                getKeyLiveData().postValue(result.message)
            }
        }
    }

    fun submitSelection(
        list: List<StageManageStateBean>,
        onNext: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val selected = list.filter { it.isChecked }
                .map { it.data ?: StageManageBean() }
            saveList(selected, getCacheKey(), onNext)
        }
    }
}
