/*
 * Lets the user pick blocks to filter AI stock selections, with the base activity driving the
 * screen and this class handing each step to a BlockFilterViewModel. restoreArguments fills
 * argOne, which then goes with every load and search. The view model's LiveData feeds results into
 * the adapter. Selected names and the match mode are kept in the view model, and confirming
 * returns the base class's result intent.
 */
package com.cyvivio.app.main.market.corehotspot.fragment

import android.app.Activity
import android.os.Bundle
import androidx.activity.viewModels
import com.cyvivio.app.main.market.corehotspot.entity.AiSelectedBlockFilterBean
import com.cyvivio.app.main.market.block.ui.AbsBlockFilterActivity
import unnamed.BlockFilterViewModel
import unnamed.ViewModelFactory

class AiSelectionFilterBlockActivity : AbsBlockFilterActivity<AiSelectedBlockFilterBean>() {
    companion object {
        private const val ARG_ONE = "arg_one"
    }

    private val viewModel: BlockFilterViewModel by viewModels { ViewModelFactory() }
    private var argOne: String = ""

    override fun restoreArguments(savedInstanceState: Bundle?) {
        super.restoreArguments(savedInstanceState)
        // argOne is set only when a saved bundle exists; otherwise it stays "" and loads are made
        // with an empty string.
        savedInstanceState?.let {
            argOne = it.getString(ARG_ONE, "")
        }
    }

    override fun getBlockList(): List<AiSelectedBlockFilterBean> {
        return viewModel.getFilterList()
    }

    override fun getSelectedBlockNames(): List<String> {
        // A null selection from the view model is reported as an empty list.
        return viewModel.getSelectedNames() ?: emptyList()
    }

    override fun clearSelectedBlocks() {
        // Clears the view model's list in place, so nothing is reset when it holds no list.
        viewModel.getSelectedNames()?.clear()
    }

    override fun selectedBlock(bean: AiSelectedBlockFilterBean) {
        viewModel.updateFilter(bean)
    }

    override fun getFilterTypeStr(): String {
        return viewModel.getMatchMode()
    }

    override fun requestBlockData() {
        viewModel.loadFilterBlocks(argOne)
    }

    override fun initDataListener() {
        viewModel.getFilterLiveData().observe(this, ::onListLoaded)
        // Names saved by the base class are copied into a mutable list, because
        // clearSelectedBlocks later clears that same list in place.
        savedBlockNames?.also {
            viewModel.setSelectedNames(it.toMutableList())
        }
    }

    private fun onListLoaded(list: List<AiSelectedBlockFilterBean>) {
        adapter?.replaceItems(list)
        updateSelectedText()
    }

    override fun searchBlock(keyword: String?) {
        // A null keyword is searched as an empty string.
        viewModel.loadFilterBlocks(argOne, keyword ?: "")
    }

    override fun onClickOperate(isAnd: Boolean) {
        viewModel.setMatchAll(isAnd)
    }

    override fun onClickConfirm() {
        val intent = createResultIntent()
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
