/*
 * Shows stage judgment items in a grid, lets the user toggle each item's selection and reports the
 * selected items to a parent fragment that implements OnStageJudgmentListener. Data flows from
 * loadJudgment to the view model, back through its judgments LiveData into updateStages, which
 * replaces the adapter items and reports the current selection. A tap calls toggleSelection, which
 * flips the item's flag, reports again and redraws that row. initViews must bind the layout before
 * setupRecycler attaches the adapter.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.base.recycler.GridSpacingDecoration
import com.cyvivio.app.main.market.master.entity.ViewStageJudgmentBean
import com.cyvivio.app.main.web.DJWebActivity
import com.cyvivio.util.FunctionPermissionChecker
import com.cyvivio.util.H5UrlManager
import com.bumptech.glide.Glide

open class StageJudgmentFragment : BaseFragment2() {

    interface OnStageJudgmentListener {
        fun onStagesSelected(list: List<ViewStageJudgmentBean>?)
    }

    /**
     * Created on first use and scoped to this fragment, so it survives configuration changes with
     * the fragment.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(StageManageViewModel::class.java)
    }

    protected var binding: PageListBinding? = null
        private set

    private var listener: OnStageJudgmentListener? = null
    private var adapter: FooterListAdapter<ViewStageJudgmentBean>? = null

    private fun createAdapter(): FooterListAdapter<ViewStageJudgmentBean> {
        val itemAdapter: FooterListAdapter<ViewStageJudgmentBean> = FooterListAdapter(
            requireContext(),
            R.layout.list_item,
            ArrayList()
        ) { view: View, bean: ViewStageJudgmentBean, position: Int ->
            val itemBinding = ListItemBinding.bind(view)
            bindItem(itemBinding, bean, position)
        }
        return itemAdapter
    }

    /**
     * Passes only the items whose isSelected is true; a null list gives null, and a list with none
     * selected gives an empty list.
     */
    private fun notifySelection(list: List<ViewStageJudgmentBean>?) {
        listener?.onStagesSelected(list?.mapNotNull {
            it.takeIf { s -> s.isSelected }
        })
    }

    override fun initData() {
        // Both observers are tied to this fragment's lifecycle, so they stop delivering once it is
        // destroyed.
        viewModel.judgments.observe(this) { list -> updateStages(list) }
        viewModel.getKeyLiveData().observe(this) { s -> showToast(s) }
    }

    private fun setupRecycler() {
        adapter = createAdapter().also {
            it.setOnItemClickListener { _, _, position, _ ->
                toggleSelection(position)
            }
            binding?.recyclerView?.adapter = it
        }

        // Converts 4dp to pixels once and uses the result as the spacing on all four sides.
        val dpToPx = ViewUtils.dpToPx(requireContext(), 4F)
        val spacingDecoration = GridSpacingDecoration(dpToPx, dpToPx, dpToPx, dpToPx)
        binding?.recyclerView?.addItemDecoration(spacingDecoration)
    }

    protected open fun bindItem(binding: ListItemBinding, bean: ViewStageJudgmentBean, position: Int) {
        binding.rootView.isSelected = bean.isSelected
        binding.subtitleText.text = bean.title
        binding.valueText.text = bean.subTitle
        Glide.with(requireContext()).load(bean.imgUrl).into(binding.iconView)
    }

    /**
     * Changes the bean in place, reports the whole selection, then redraws only that row; position
     * must be a valid index into the adapter items.
     */
    protected open fun toggleSelection(position: Int) {
        val list = adapter?.items
        val item = list?.get(position)
        item?.let {
            it.isSelected = !it.isSelected
        }
        notifySelection(list)
        adapter?.notifyItemChanged(position)
    }

    override fun getLayoutId(): Int = R.layout.page_list

    override fun initViews(view: View?) {
        binding = PageListBinding.bind(view ?: requireView())
        setupRecycler()
        binding?.primaryText?.setOnClickListener {
            // The dialog check runs even when the function is disabled, but the web page opens
            // only when it is enabled, after the service URL arrives in the callback.
            val enabled = FunctionPermissionChecker.isFunctionEnabled(requireContext(), "sy_jdyp")
            FunctionPermissionChecker.checkOrShowDialog(enabled, requireContext())
            if (enabled) {
                H5UrlManager.requestServiceUrl("stateStudyJudgmentNew") {
                    DJWebActivity.startWebFragment(requireContext(),
                        it,
                        getString(R.string.dh_home_menu_jdyp))
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set only when the parent fragment implements the interface; otherwise it stays null and
        // selections are never reported.
        listener = parentFragment as? OnStageJudgmentListener
    }

    /**
     * 加载阶段形态
     */
    fun loadJudgment(marketCode: String?) {
        // A null or empty market code starts no load at all.
        if (marketCode.isNullOrEmpty()) return
        viewModel.loadJudgments(marketCode)
    }

    protected fun updateStages(list: List<ViewStageJudgmentBean>?) {
        post2 {
            // When the list is null or empty, the adapter keeps its old items, yet the listener
            // still receives null or an empty list.
            val showEmpty = list.isNullOrEmpty()
            binding?.secondaryText?.visibility = if (showEmpty) View.VISIBLE else View.GONE
            binding?.recyclerView?.visibility = if (showEmpty) View.GONE else View.VISIBLE
            binding?.root?.visibility = if (showEmpty) View.GONE else View.VISIBLE
            if (!showEmpty) {
                // The list cannot be null here, because showEmpty was false.
                adapter?.replaceItems(list!!)
            }
            // For example, three items with one selected gives the listener a list holding just
            // that one item.
            notifySelection(list)
        }
    }

    companion object {
        @JvmStatic
        fun create(): StageJudgmentFragment {
            return StageJudgmentFragment()
        }
    }
}
