/*
 * Shows a list of items that the user selects or unselects by tapping, and leaves the item text,
 * the enabled and selected state and the confirm step to subclasses through five abstract methods.
 * initViews binds the layout and creates the adapter. It must run before updateEmptyState, because
 * that method works through the binding and adapter fields and does nothing while they are null. A
 * tap asks the subclass whether the item is selected, writes back the opposite, then posts a
 * refresh of that row so bindItemState redraws it. The confirm view hands every adapter item,
 * selected or not, to onConfirmSelection.
 */
package unnamed

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.recycler.FooterListAdapter

abstract class BaseSelectableListFragment<T : Any?> : BaseFragment2() {

    private var binding: RecyclerTextBinding? = null
    private var adapter: FooterListAdapter<T>? = null
    protected var dialog: AlertDialog? = null

    override fun getLayoutId(): Int = R.layout.layout_recycler_normal_view2

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog is dismissed along with the view, and the field is cleared so a later view
        // starts without it.
        dialog?.dismiss()
        dialog = null
    }

    private fun createAdapter(): FooterListAdapter<T> {
        val context = requireContext()
        val items = mutableListOf<T>()
        // The adapter starts with an empty list, and updateEmptyState fills it later. Each bound
        // row gets one listener shared by the container and the label, so tapping either one
        // toggles the item.
        return FooterListAdapter(context, R.layout.rv_stock_addr_item2, items) { itemView, item, position ->
            val binding = ItemViewBinding.bind(itemView)
            bindItemState(binding, item)
            var clickListener = createItemClickListener(item, position)
            binding.container.setOnClickListener(clickListener)
            binding.label.setOnClickListener(clickListener)
        }
    }

    private fun createItemClickListener(
        item: T,
        position: Int
    ): View.OnClickListener {
        return View.OnClickListener {
            val isSelected = isItemSelected(item)
            setItemSelected(item, !isSelected)
            // The position is the one captured when the row was bound. The row refresh is posted
            // through post2 instead of being run inside the click listener.
            notifyItemChangedPosted(position)
        }
    }

    private fun bindItemState(binding: ItemViewBinding, item: T) {
        binding.container.apply {
            isEnabled = isItemEnabled(item)
        }
        binding.label.apply {
            isEnabled = isItemEnabled(item)
        }
        binding.container.apply {
            isSelected = isItemSelected(item)
        }
        binding.label.text = getItemText(item)
    }

    private fun notifyItemChangedPosted(position: Int) {
        post2 {
            adapter?.notifyItemChanged(position)
        }
    }

    protected fun updateEmptyState(list: List<T>?) {
        // A null list counts as empty. The value view is shown, the recycler is hidden, and the
        // adapter receives an empty list.
        val isEmpty = (list.isNullOrEmpty())
        binding?.valueView?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding?.recyclerView?.visibility = if (isEmpty) View.GONE else View.VISIBLE
        adapter?.replaceItems(list ?: emptyList())
    }

    override fun initViews(root: View?) {
        binding = RecyclerTextBinding.bind(root ?: requireView())
        adapter = createAdapter()
        binding?.recyclerView?.adapter = adapter
        binding?.titleView?.setOnClickListener {
            requireActivity().finish()
        }
        binding?.subtitleView?.setOnClickListener {
            val items: List<T> = adapter?.items ?: emptyList()
            onConfirmSelection(items)
        }
    }

    abstract fun getItemText(item: T): String
    abstract fun isItemEnabled(item: T): Boolean
    abstract fun isItemSelected(item: T): Boolean
    abstract fun setItemSelected(item: T, isSelected: Boolean)
    abstract fun onConfirmSelection(items: List<T>)
}
