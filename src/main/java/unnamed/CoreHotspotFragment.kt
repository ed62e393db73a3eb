/*
 * Shows a horizontal list of block hotspot entries for one stock, each row pairing a block's
 * change rate with a core stock's, and loads them through CoreHotspotViewModel. readArguments
 * builds the SimpleStock from the bundle keys written by newInstance. requestData sends that stock
 * and the candle date to the view model, and every list observed from blockHotspots replaces the
 * adapter items, hides the root when empty and passes entries with isTuyere == 1 to the callback.
 * Requests come from the runnable override, from visibility changes while the list is empty, and
 * 200 ms after setCandleSet. Clicking an item opens StockDetailActivity with every listed block.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvivio.app.base.BaseFragment
import com.cyvivio.app.base.recycler.GridSpacingDecoration
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.market.chart.entity.CandleLineSet
import com.cyvivio.app.main.market.corehotspot.entity.BlockCoreHotspotBean
import com.cyvivio.app.main.market.quotation.SimpleStock
import net.valvarex.widget.recyclerview.ItemAdapter

class CoreHotspotFragment : BaseFragment() {

    private var binding: HotspotLayoutBinding? = null
    private val viewModel: CoreHotspotViewModel by viewModels { ViewModelFactory() }

    private var adapter: ItemAdapter<BlockCoreHotspotBean>? = null
    /**
     * Supplies the yyyyMMdd date for requests; while it is null the date sent is an empty string.
     */
    private var candleSet: CandleLineSet? = null
    private var stock: SimpleStock? = null
    /**
     * Only called with a non-empty subset of the tuyere blocks; see notifyTuyereBlocks.
     */
    private var coreBlocksCallback: ((List<BlockCoreHotspotBean>) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.hotspot_layout
    }

    /**
     * A new Runnable is built on each access, and it requests data only while fragmentShown is
     * true.
     */
    override val runnable: Runnable get() {
        return Runnable { refreshIfVisible() }
    }

    override fun readArguments(arguments: Bundle?) {
        super.readArguments(arguments)
        arguments?.let {
            // newInstance stores the market id under "arg" and the code under "arg_two"; missing
            // keys give 0 and "".
            val id = it.getInt("arg", 0)
            val name = it.getString("arg_two", "")
            stock = SimpleStock(id, name)
        }
    }

    override fun initData() {
        viewModel.blockHotspots.observe(this) { data ->
            onBlocksChanged(data)
        }
    }

    override fun initViews(root: View?) {
        // Falls back to requireView() when no root is passed.
        binding = HotspotLayoutBinding.bind(root ?: requireView())

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val spacing = ViewUtils.dpToPx(context, 8f)
        binding?.recyclerView?.addItemDecoration(GridSpacingDecoration(0, 0, spacing, 0))

        adapter = ItemAdapter<BlockCoreHotspotBean>(requireContext(), R.layout.hotspot_item_layout, mutableListOf()) { tView, data, _ ->
            val tvTitle = tView.findViewById<TextView>(R.id.tv_title)!!
            val tvValue = tView.findViewById<TextView>(R.id.tv_value)!!
            val tvCoreTitle = tView.findViewById<TextView>(R.id.core_title)!!
            val tvCoreValue = tView.findViewById<TextView>(R.id.core_value)!!
            val ivCoreTuyere = tView.findViewById<ImageView>(R.id.iv_icon)!!
            val tvCoreHotspotMark = tView.findViewById<TextView>(R.id.tv_circular)!!
            val tvCoreStatus = tView.findViewById<TextView>(R.id.tv_core_status)!!

            // A null item gives NaN for both rates, and the NaN is passed on to getPriceColor and
            // formatFixed.
            val blockRr = data?.blockRr ?: Double.NaN
            val stockRr = data?.stockRr ?: Double.NaN
            tvValue.setTextColor(ViewUtils2.getPriceColor(context, blockRr))
            tvCoreValue.setTextColor(ViewUtils2.getPriceColor(context, stockRr))

            // Resource id 0 clears the background when the item is null.
            tvCoreHotspotMark.setBackgroundResource(data?.getFlagBackgroundResId() ?: 0)
            tvTitle.text = dashIfEmpty(data?.blockName)
            tvValue.text = NumberFormatter.formatFixed(blockRr, 2)
            tvCoreTitle.text = dashIfEmpty(data?.stockName)
            tvCoreValue.text = NumberFormatter.formatFixed(stockRr, 2)
            tvCoreHotspotMark.text = data?.getFlagName(requireContext())
            tvCoreStatus.text = data?.stageName ?: ""
            // The icon shows only when isTuyere is exactly 1, while the mark shows for any
            // isPrimary above 0 and hides when it is null.
            ivCoreTuyere.visibility = if (data?.isTuyere == 1) View.VISIBLE else View.GONE
            tvCoreHotspotMark.visibility = if ((data?.isPrimary ?: 0) > 0) View.VISIBLE else View.GONE
        }
        binding?.recyclerView?.adapter = adapter
        adapter?.setOnItemClickListener { parent, view, position, id ->
            onBlockItemClick(parent, view, position, id)
        }
    }

    override fun onFragmentShownChanged(isVisibleToUser: Boolean) {
        super.onFragmentShownChanged(isVisibleToUser)
        // Runs whether the fragment is being shown or hidden; a request is made only while the
        // adapter holds no items.
        if ((adapter?.dataSize ?: 0) == 0) {
            requestData()
        }
    }

    override fun getIsAfterHoursFun(): Boolean = true

    override val startTime: Long get() = 10000

    override val intervalTime: Long get() = 10000

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 定时调用的刷新请求方法
     */
    private fun refreshIfVisible() {
        if (fragmentShown) {
            requestData()
        }
    }

    /**
     * 请求数据
     */
    fun requestData() {
        val date = candleSet?.mCandle?.formatDate("yyyyMMdd") ?: ""
        // Without arguments the request goes out with SimpleStock(0, "").
        val stock = stock ?: SimpleStock(0, "")
        viewModel.fetchStockHotspots(stock, date)
    }

    fun setCallback(callback: ((List<BlockCoreHotspotBean>) -> Unit)?) {
        this.coreBlocksCallback = callback
    }

    /**
     * 给fragment设置K线的时间变化
     */
    fun setCandleSet(set: CandleLineSet?) {
        this.candleSet = set
        val handler = getHandler()
        // Clearing every pending message means a burst of calls within 200 ms loads data once, for
        // the last set passed.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            loadDelayedData()
        }, 200)

    }

    // ==================== 私有方法 ====================

    private fun dashIfEmpty(str: String?): String {
        // Null and empty names both show "--".
        return if (str.isNullOrEmpty()) "--" else str
    }

    private fun onBlocksChanged(blocks: List<BlockCoreHotspotBean>) {
        val hasData = blocks.isNotEmpty()
        // The whole root is hidden when the list is empty, so no empty strip is shown.
        binding?.root?.visibility = if (hasData) View.VISIBLE else View.GONE
        adapter?.items = blocks.toMutableList()
        notifyTuyereBlocks(blocks)
    }

    private fun loadDelayedData() {
        val date = candleSet?.mCandle?.formatDate("yyyyMMdd") ?: ""
        // Cached blocks for the date are requested before the fresh fetch in requestData.
        viewModel.loadCachedBlocks(date)
        requestData()
    }

    private fun notifyTuyereBlocks(blocks: List<BlockCoreHotspotBean>) {
        val tuyereBlocks = blocks.filter { it?.isTuyere == 1 }
        if (tuyereBlocks.isNotEmpty()) {
            coreBlocksCallback?.invoke(tuyereBlocks)
        }
    }

    private fun onBlockItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val list = mutableListOf<BaseStock>()
        // Builds a BaseStock for every item, in adapter order, so position picks the clicked
        // block. For example, tapping the third row passes position 2 together with all blocks.
        adapter?.items?.forEach {
            val marketId = it?.blockMid ?: 0
            val code = it?.blockCode ?: ""
            val stock = BaseStock(marketId, code).apply {
                name = it?.blockName ?: ""
            }
            list.add(stock)
        }
        StockDetailActivity.start(context, Bundle(), list, position, "")
    }

    companion object Factory {
        /**
         * 创建实例
         */
        fun newInstance(marketId: Int, code: String): CoreHotspotFragment {
            return CoreHotspotFragment().apply {
                arguments = Bundle().apply {
                    putInt("arg", marketId)
                    putString("arg_two", code)
                }
            }
        }
    }
}
