/*
 * Lets the user pick limit-up blocks for a trade day and hands the choice back either as an
 * activity result or as a broadcast. The companion launchers pack the trade day, optional source,
 * code and preselected names into extras, and readArguments unpacks them. The overridden hooks
 * forward loading, searching, selecting and connector changes to LimitBlockFilterViewModel, whose
 * filtered LiveData refills the adapter.
 */
package com.cyvivio.app.main.market.block.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import com.cyvivio.app.main.market.dh.entity.LimitBlockFilterBean
import unnamed.AppUtils
import unnamed.LimitBlockFilterViewModel
import unnamed.ViewModelFactory

class LimitUpBlockFilterActivity : AbsBlockFilterActivity<LimitBlockFilterBean>() {

    companion object {
        /**
         * Broadcast mode: no "flag" extra is written, so returnResult stays false and confirming
         * sends a broadcast chosen from source. A null source, code or names is simply left out of
         * the intent.
         */
        fun start(
            context: Context,
            tradeDay: String,
            source: String?,
            code: String?,
            names: List<String>?
        ) {
            val intent = Intent(context, LimitUpBlockFilterActivity::class.java).apply {
                putExtra("arg_one", tradeDay)
                source?.let { putExtra("arg_four", it) }
                code?.let { putExtra("arg_two", it) }
                names?.let { putStringArrayListExtra("arg_three", ArrayList(it)) }
            }
            context.startActivity(intent)
        }
        /**
         * Result mode: "flag" set to true makes onClickConfirm return the intent through
         * setResult. Nothing is launched when launcher is null, and no source is passed, so source
         * reads as the empty string.
         */
        fun startForResult(
            context: Context,
            launcher: ActivityResultLauncher<Intent>?,
            tradeDay: String,
            code: String?,
            names: List<String>?
        ) {
            val intent = Intent(context, LimitUpBlockFilterActivity::class.java).apply {
                putExtra("arg_one", tradeDay)
                putExtra("flag", true)
                code?.let { putExtra("arg_two", it) }
                names?.let { putStringArrayListExtra("arg_three", ArrayList(it)) }
            }
            launcher?.launch(intent)
        }
    }

    private var tradeDay: String = ""
    /**
     * Stays empty unless "arg_four" was supplied; only the four limit-up queue values in
     * onClickConfirm change the broadcast action.
     */
    private var source: String? = ""
    private var returnResult = false

    override fun readArguments(bundle: Bundle?) {
        super.readArguments(bundle)
        bundle?.let {
            // Missing keys fall back to defaults, and a null bundle leaves the initial values, so
            // the screen then loads the empty trade day and broadcasts to the pool filter.
            tradeDay = it.getString("arg_one", "")
            source = it.getString("arg_four", "")
            returnResult = it.getBoolean("flag", false)
        }
    }

    private val viewModel by viewModels<LimitBlockFilterViewModel> {
        ViewModelFactory()
    }

    override fun getBlockList(): List<LimitBlockFilterBean> {
        return viewModel.getFilterList()
    }

    override fun requestBlockData() {
        viewModel.loadTradeDay(tradeDay)
    }

    override fun searchBlock(keyword: String?) {
        viewModel.filterByName(keyword)
    }

    override fun initDataListener() {
        // Each emitted list replaces the adapter contents wholesale, and the selection summary
        // text is then recomputed for the new list.
        viewModel.getFilterLiveData().observe(this) {
            adapter?.replaceItems(it)
            updateSelectedText()
        }

        // 若有历史数据赋值并回显
        val list = savedBlockNames
        if (list != null) {
            // Saved names are appended to the source's own filter list, so nothing is restored
            // when getSource() or its list is null.
            viewModel.getSource()?.blockFilterList?.addAll(list)
        }
    }

    override fun getSelectedBlockNames(): List<String> {
        // A null selection from the view model is reported as an empty list, so callers never
        // receive null.
        return viewModel.getSelectedNames() ?: emptyList()
    }

    override fun clearSelectedBlocks() {
        viewModel.getSelectedNames()?.clear()
    }

    override fun getFilterTypeStr(): String {
        return viewModel.getConnector()
    }

    override fun selectedBlock(bean: LimitBlockFilterBean) {
        viewModel.updateFilter(bean)
    }

    override fun onClickOperate(isAnd: Boolean) {
       viewModel.setSelectAll(isAnd)
    }

    override fun onClickConfirm() {
        val intent = createResultIntent()
        if (returnResult) {
            setResult(RESULT_OK, intent)
            finish()
        } else {
            // Source picks the receiver: "LiM_UP_TOP", for example, yields the queue-filter
            // action, while null, the empty default or any other value falls through to the
            // pool-filter action.
            val action = when(source) {
                "LiM_UP", "LiM_UP_TOP", "LiM_UP_LAST_NIGHT", "LiM_UP_LAST_NIGHT_TOP" ->
                    "action.BROADCAST_LIMIT_UP_QUEUE_FILTER"
                else ->
                    "action.BROADCAST_LIMIT_UP_POOL_FILTER"
            }
            intent.action = action
            AppUtils.sendBroadcast(this, intent)
        }
        // Reached in both branches, so the screen always closes on confirm.
        finish()
    }
}
