/*
 * Base dialog for filtering blocks, where a block is an item with a display name and a selected
 * flag. The user can tick blocks, search them by keyword, pick an and/or operator, reset the
 * selection or confirm it. initViews wires the binding, adapter and listeners, and initData
 * registers the subclass's data listener before requesting data. Subclasses supply the data and
 * react through abstract hooks such as selectedBlock, searchBlock and onClickOperate.
 * createResultIntent packs the operator string and the selected names for the caller.
 */
package com.cyvivio.app.main.market.block.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.cyvivio.app.R
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.main.dialog.activity.BaseDialogActivity
import com.cyvivio.app.main.market.dh.entity.BlockFilterProvider
import unnamed.BlockFilterBinding
import unnamed.ViewUtils

/**
 * 模块筛选弹框基类
 */
abstract class AbsBlockFilterActivity<T : BlockFilterProvider> : BaseDialogActivity(), View.OnClickListener {

    /**
     * Set in setContentView and nulled in onDestroy; every access goes through ?. so late
     * callbacks become no-ops.
     */
    protected var binding: BlockFilterBinding? = null
        private set
    /**
     * Starts with an empty list; subclasses fill it with data.
     */
    protected var adapter:FooterListAdapter<T>? = null
        private set

    protected var savedBlockNames: List<String>? = null
    /**
     * Read from extras; restoreFilterType treats "and" as the and button and any other non-null
     * value as the or button.
     */
    protected var filterType: String? = null


    override fun getLayoutId(): Int = R.layout.activity_block_filter
    
    override fun getThemeAttributes(): IntArray = intArrayOf(2130771981, 0)

    /**
     * The passed layoutId is ignored; the view comes from the inflated binding instead.
     */
    override fun setContentView(layoutId: Int) {
        binding = BlockFilterBinding.inflate(layoutInflater)
        setContentView(binding?.root)
    }

    override fun getAnimationAttributes(): IntArray = intArrayOf(2130771982, 2130771980)

    override fun initViews() {
        binding?.container?.setOnClickListener(this)
        binding?.ivClose?.setOnClickListener(this)
        binding?.btnConfirm?.setOnClickListener(this)
        binding?.ivClearSearch?.setOnClickListener(this)
        // Looked up by id rather than through the binding; the !! throws if the layout lacks this
        // view.
        findViewById<View>(R.id.block_filter_reset)!!.setOnClickListener(this)

        adapter = createAdapter()
        binding?.recyclerView?.adapter = adapter
        bindSearchListener()
        bindCheckedListener()
        // This runs after bindCheckedListener, so checking the restored button fires
        // onFilterTypeChanged, which applies the colours and calls onClickOperate.
        restoreFilterType()
    }

    private fun createAdapter(): FooterListAdapter<T> {
        // Each bound row shows the item's name and tick state, and both the name and the tick
        // toggle the item.
        return FooterListAdapter(this, R.layout.item_block_filter, ArrayList()) { contentView: View, item: T, position: Int ->
            val tvBlockName: TextView = contentView.findViewById(R.id.tv_block_name)!!
            val ivChecked = contentView.findViewById<ImageView>(R.id.iv_checked)!!
            tvBlockName.text = item.getShowName()
            ivChecked.isSelected = item.isSelected()

            val listener = createItemClickListener(item, ivChecked, position)
            tvBlockName.setOnClickListener(listener)
            ivChecked.setOnClickListener(listener)
        }
    }

    private fun createItemClickListener(item: T, ivChecked: View, pos: Int): View.OnClickListener {
        // Captures the item and position as they were at bind time.
        return View.OnClickListener { view: View? -> onBlockItemClicked(item, ivChecked, this, pos, view) }
    }

    private fun onBlockItemClicked(item: T, ivChecked: View,
                adapter: AbsBlockFilterActivity<T>, pos: Int, view: View?) {
        // The new state is the inverse of the icon's current state; for example, a selected icon
        // sets the item to false. The subclass then records it, the text is rebuilt from
        // getBlockList, and the row is rebound so the icon matches.
        item.setSelected(!ivChecked.isSelected)
        selectedBlock(item)
        adapter.updateSelectedText()
        runOnUiThread { refreshItem(adapter, pos) }
    }

    private fun refreshItem(adapter: AbsBlockFilterActivity<*>, pos: Int) {
        adapter.adapter?.notifyItemChanged(pos)
    }

    private fun bindSearchListener() {
        binding?.etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                binding?.ivClearSearch?.let {
                    it.visibility = if (s != null && s.isNotEmpty()) View.VISIBLE else View.GONE
                }
                searchBlock(s?.toString())
            }
        })
    }

    private fun bindCheckedListener() {
        // Both colours are resolved once, when the listener is installed.
        val radioTextColorChecked = ViewUtils.getThemeAttrColor(this, com.cyvivio.app.R.attr.filter_radio_text_color_checked)
        val radioTextColorUnChecked = ViewUtils.getThemeAttrColor(this, com.cyvivio.app.R.attr.filter_radio_text_color)
        binding?.rgFilterType?.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            onFilterTypeChanged(this, radioTextColorChecked, radioTextColorUnChecked, group, checkedId)
        }
    }

    private fun onFilterTypeChanged(activity: AbsBlockFilterActivity<*>,
        radioTextColorChecked: Int, radioTextColorUnChecked: Int,
        group: RadioGroup?, checkedId: Int) {
        // Any checked id other than rb_and counts as or.
        val isAnd = (checkedId == R.id.rb_and)
        val binding = activity.binding
        if (isAnd) {
            binding?.rbAnd?.setTextColor(radioTextColorChecked)
            binding?.rbOr?.setTextColor(radioTextColorUnChecked)
        } else {
            binding?.rbAnd?.setTextColor(radioTextColorUnChecked)
            binding?.rbOr?.setTextColor(radioTextColorChecked)
        }
        activity.onClickOperate(isAnd = isAnd)
    }

    private fun restoreFilterType() {
        filterType?.let {
            val isAnd = (it == "and")
            val button = if (isAnd) binding?.rbAnd else binding?.rbOr
            button?.isChecked = true
        }
    }

    /**
     * 关闭，确定，恢复默认
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.container -> finish()
            binding?.ivClose?.id -> finish()
            R.id.bt_confirm -> onClickConfirm()
            // Clears the flags of the adapter's items, rebinds every row, empties the summary and
            // lets the subclass drop its record.
            R.id.block_filter_reset -> {
                adapter?.let {
                    for (item in it.items) {
                        item.setSelected(false)
                    }
                    it.notifyItemRangeChanged(0, it.itemCount)
                }
                /*2. 清空已选*/
                binding?.tvSelected?.text = ""
                /*3. 清空通知数据*/
                clearSelectedBlocks()
            }
            // Emptying the text triggers afterTextChanged, which hides this icon and calls
            // searchBlock with "".
            R.id.iv_clear_search -> binding?.etSearch?.setText("")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }
    
    /**
     * The input keys differ from the output ones: the operator arrives under "arg_two" but is
     * returned under "arg_one".
     */
    override fun restoreArguments(arguments: Bundle?) {
        arguments?.let {
            filterType = it.getString("arg_two", null)
            savedBlockNames = it.getStringArrayList("arg_three")
        }
    }

    /**
     * The listener is registered before the request so that no result is missed.
     */
    override fun initData() {
        initDataListener()
        requestBlockData()
    }

    /**
     * 请求模块数据
     */
    abstract fun requestBlockData()

    /**
     * 初始化数据请求的结果监听
     */
    abstract fun initDataListener()

    /**
     * 根据搜索关键字过滤模块
     */
    abstract fun searchBlock(keyword: String?)

    /**
     * 记录已选择的模块
     */
    abstract fun selectedBlock(bean: T)

    /**
     * 点击了重置按钮
     */
    abstract fun clearSelectedBlocks()

    /**
     * 点击了模块筛选操作符
     */
    abstract fun onClickOperate(isAnd: Boolean)

    /**
     * 点击了确认按钮
     */
    abstract fun onClickConfirm()

    /**
     * 获取当前模块类型，用于首页模块的保存及传递
     */
    abstract fun getFilterTypeStr(): String

    protected fun createResultIntent(): Intent {
        val intent = Intent()
        intent.putExtra("arg_one", getFilterTypeStr())
        // Copied into an ArrayList because putStringArrayListExtra requires one.
        intent.putStringArrayListExtra("arg_two", ArrayList(getSelectedBlockNames()))
        return intent
    }

    /**
     * 获取已选定的模块名称
     */
    abstract fun getSelectedBlockNames(): List<String>

    /**
     * 获取模块列表数据，用于更新已选择的模块名称文本
     */
    abstract fun getBlockList(): List<T>

    /**
     * Joins each selected name with two trailing spaces; for example, selecting A and B gives "A
     * B  ", and selecting none gives "".
     */
    protected fun updateSelectedText() {
        val selectedString = StringBuffer("")
        for (item in getBlockList()) {
            if (item.isSelected()) {
                selectedString.append(item.getShowName() + "  ")
            }
        }
        binding?.tvSelected?.text = selectedString
    }
}
