/*
 * Shows a dialog-style screen listing limit-up stocks for one trade day, which slides in from the
 * bottom. The list comes either from the serialized list passed to start or from a request made
 * through LimitUpViewModel. initViews attaches the list fragment, and observeData sends both the
 * initial list and later LiveData updates through showStockList, which also resizes the container.
 * Sort and refresh callbacks from the fragment request again with the same tradeDay and
 * requestType.
 */
package com.cyvivio.app.main.market.corehotspot.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.R
import com.cyvivio.app.base.ListEventListener
import com.cyvivio.app.base.PlaceholderFragment
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.main.dialog.activity.BaseDialogActivity
import com.cyvivio.app.main.market.corehotspot.entity.LimitUpQuantityStockBean
import com.cyvivio.app.main.market.corehotspot.fragment.LimitUpQuantityFragment
import unnamed.LimitUpViewModel
import unnamed.ThemeUtil
import unnamed.ViewUtils
import unnamed.setViewHeight

class LimitUpQuantityActivity : BaseDialogActivity(), ListEventListener {
    companion object{
        /**
         * The extras are stored under the same keys that readArguments reads back.
         * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity launch the screen.
         */
        fun start(context: Context, tradeDay: String, type:Int,firstData:ArrayList<LimitUpQuantityStockBean> ) {
            val intent = Intent(context, LimitUpQuantityActivity::class.java)
            val bundle = Bundle()
            bundle.putString("arg_one",tradeDay)
            bundle.putInt("arg_two",type)
            bundle.putSerializable("arg_three",firstData)
            intent.putExtras(bundle)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private var listContainer:LinearLayout?=null
    private var listFragment: LimitUpQuantityFragment?=null
    private val viewModel:LimitUpViewModel by lazy { ViewModelProvider(this).get(LimitUpViewModel::class.java) }
    private var tradeDay = ""
    private var requestType = -1
    private var initialData: ArrayList<LimitUpQuantityStockBean>? = null
    /**
     * onSort overwrites only desc and sort_field, so the other constructor values stay fixed for
     * every request.
     */
    private val sortParams = SortParams("lim_up_time",0,1000,true)
    override fun getLayoutId(): Int = R.layout.activity_limit_up_quantity

    override fun initViews() {
        findViewById<View>(R.id.btn_close)?.setOnClickListener {
            finish()
        }
        listContainer =findViewById(R.id.container_list)
        initFragment()
    }

    private fun initFragment(){
        listFragment = LimitUpQuantityFragment()
        listFragment?.setSortChangeListener(this)
        // commitNowAllowingStateLoss runs the transaction synchronously, so the fragment is
        // already added when this method returns.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment,listFragment?: PlaceholderFragment())
            .commitNowAllowingStateLoss()
    }

    override fun readArguments(bundle: Bundle?) {
        if(bundle != null){
            tradeDay = bundle.getString("arg_one", "")
            requestType = bundle.getInt("arg_two", -1)
            // API 33 and later use the typed getSerializable overload, and older versions use the
            // untyped one. Both results are unchecked casts to the bean list.
            initialData = if (Build.VERSION.SDK_INT >= 33){
                bundle.getSerializable("arg_three", ArrayList::class.java) as ArrayList<LimitUpQuantityStockBean>?

            }else{
                bundle.getSerializable("arg_three") as ArrayList<LimitUpQuantityStockBean>?
            }
        }
    }

    override fun initStatusBar() {
        ThemeUtil.applyThemeByConfig(this)
    }

    override fun getPrimaryThemeAttrs(): IntArray = intArrayOf(
        R.anim.slide_in_bottom,
        0
    )

    override fun getSecondaryThemeAttrs(): IntArray = intArrayOf(
        R.anim.slide_out_bottom,
        R.anim.anim_stay
    )

    override fun observeData() {
        viewModel.limitUpStocks.observe(this){
            showStockList(it)
        }
        // The passed list is drawn at once, and a network request is made only when that list is
        // null or empty.
        showStockList(initialData)
        val local = initialData
        if(local == null || local.isEmpty()){
            request()
        }
    }
    private fun showStockList(list: List<LimitUpQuantityStockBean>?) {
        // All view changes run on the main thread, whichever thread delivers the list.
        runOnUiThread {
            // An empty or null list hides the title bar and still sizes the container, using a
            // count of 0.
            if(list == null || list.isEmpty()){
                listFragment?.hideTitleBar()
            }else {
                listFragment?.onUpdateDataList(list, 0, "")
                listFragment?.releaseTitleBar()
                listFragment?.refreshEmptyList()
            }
            listContainer?.let { it.setViewHeight(computeListHeight(list?.size ?: 0)) }
        }
    }

    /**
     * Example with title height h = 40 px: count 3 gives titleHeight + 123, under the cap of
     * titleHeight + 200. Count 5 gives titleHeight + 205, so the height is clamped to titleHeight
     * + 200. Count 0 reserves 200 dp for the empty state.
     */
    private fun computeListHeight(count: Int): Int {
        val titleHeight = ViewUtils.dpToPx(this, 95f) + (listFragment?.getHeaderHeight() ?: 0)
        val itemHeight =   (listFragment?.getTitleHeight() ?: 0) + 1
        val maxItemCount = 5//此处控制最大高度
        val maxItemHeight = (listFragment?.getTitleHeight() ?: 0) * maxItemCount
        val height = titleHeight + itemHeight * count
        val maxHeight = titleHeight + maxItemHeight
        return when{
            count == 0 -> titleHeight + ViewUtils.dpToPx(this,200f)
            height >= maxHeight -> maxHeight
            else -> height
        }
    }

    /**
     * Left as a no-op, so no paging occurs and every list comes from a single request.
     */
    override fun onMore(begin: Int) {

    }

    /**
     * sortType is ignored, and only the direction and field feed the next request.
     */
    override fun onSort(desc: Boolean, sortValue: String, sortType: Int) {
        sortParams.desc = desc
        sortParams.sort_field = sortValue
        request()
    }

    override fun onListRefresh() {
        request()
    }

    private fun request() {
        viewModel.requestLimitUpStocks(tradeDay,sortParams,requestType)
    }
}
