/*
 * Lists master quotation items, optionally narrowed to one block. newInstance stores the page data
 * under "arg_one", and restoreShowState reads it back. filterList then filters by its block ID
 * before the parent's own filtering.
 */
package unnamed

import android.os.Bundle
import android.view.View
import com.cyvivio.app.main.market.master.entity.JumpMasterStockPageData
import com.cyvivio.app.main.market.master.entity.MasterQuotationBean

/**
 * 主力页标的列表
 */
class MasterStockListFragment : MarketListFragment() {
    var masterViewCache = mutableMapOf<Int, View>()

    private var pageData: JumpMasterStockPageData? = null

    override fun restoreShowState(bundle: Bundle?) {
        super.restoreShowState(bundle)
        bundle?.let {
            // as? leaves pageData null when the key is absent or holds another type, and a null
            // pageData turns off block filtering.
            pageData = it.getSerializable("arg_one") as? JumpMasterStockPageData
        }
    }

    override fun filterList(list: List<MasterQuotationBean>): List<MasterQuotationBean> {
        val blockId = pageData?.block?.blockID
        // A null or -1 block ID keeps every item. For ID 5, items whose blockId parses to 5 stay
        // and the others are dropped.
        val arr = if (blockId != null && blockId != -1) {
            list.filter {
                NumberFormats.parseInt(it.blockId) == blockId
            }
        } else {
            list
        }
        return super.filterList(arr)
    }

    override fun onDestroy() {
        super.onDestroy()
        clearViewCache()
    }

    override fun clearViewCache() {
        masterViewCache.clear()
    }

    companion object {
        fun newInstance(data: JumpMasterStockPageData?): MasterStockListFragment {
            val args = Bundle()
            args.putSerializable("arg_one", data)
            val f = MasterStockListFragment()
            f.arguments = args
            return f
        }
    }
}
