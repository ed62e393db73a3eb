/*
 * Lets the user reorder and hide the columns of one quote list, then broadcasts the edited
 * SortHeadBean under the action "head_edit" and closes. The bean arrives as the "arg" extra; its
 * first item is kept out of the editable list, shown only as the fixed header text, and put back
 * at index 0 on save. The adapter and the drag list share one mutable list instance, so drops, the
 * restore button and check toggles all edit it directly before the adapter is notified. Saving
 * runs from the save button and from the back key.
 */
package com.cyvivio.app.main.market.block.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseActivity
import com.cyvivio.app.main.market.dh.entity.SortHeadBean
import com.cyvivio.app.main.market.dh.entity.SortHeadItem
import com.cyvivio.app.widget.drag.DragSortListView
import unnamed.AppLogger
import unnamed.AppUtils
import unnamed.ToastUtils
import unnamed.ViewUtils

class SortEditActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(c: Activity, sortHeadBean: SortHeadBean) {
            // Passes the bean as the serializable "arg" extra that onReadIntent reads back.
            val intent = Intent(c, SortEditActivity::class.java)
            intent.putExtra("arg", sortHeadBean)
            c.startActivity(intent)
        }
    }

    private lateinit var sortHeadBean: SortHeadBean
    private var dragSortListView: DragSortListView? = null
    private var adapter: SortAdapter? = null
    private var list: MutableList<SortHeadItem> = mutableListOf()

    override fun onBackPressed() {
        // Back also saves: saveAndExit broadcasts the result and finishes before the default back
        // handling runs.
        saveAndExit()
        super.onBackPressed()
    }

    override fun initViews() {
        dragSortListView = findViewById<DragSortListView>(R.id.dragListView)
        var title = getString(R.string.sort_head_setting)
        // Known tags prefix the setting title with their list's type name; any other tag,
        // including the empty tag of the fallback bean, leaves the plain title.
        when (sortHeadBean.tag) {
            "TAG_LiM_DOWN_BROKEN" -> {
                title = getString(R.string.mk_type_13) + title
            }
            "TAG_PROMOTION_POOL" -> {
                title = getString(R.string.mk_type_17) + title
            }
            "TAG_MASTER_STOCK" -> {
                title = getString(R.string.mk_type_18) + title
            }
            "TAG_LIMIT_UP_QUEUE" -> {
                title = getString(R.string.mk_type_19) + title
            }
            "TAG_LiM_UP_BROKEN" -> {
                title = getString(R.string.mk_type_10) + title
            }
            "TAG_PROFIT_EFFECT" -> {
                title = getString(R.string.mk_type_16) + title
            }
            "TAG_OPTION" -> {
                title = getString(R.string.mk_type_15) + title
            }
            "TAG_LiM_UP_FIXED" -> {
                title = getString(R.string.mk_type_11) + title
            }
            "TAG_LiM_DOWN_FIXED" -> {
                title = getString(R.string.mk_type_12) + title
            }
            "TAG_LiM_UP_AUCTION" -> {
                title = getString(R.string.mk_type_09) + title
            }
            "TAG_STRONGEST_HOTSPOT" -> {
                title = getString(R.string.mk_type_20) + title
            }
            "TAG_LIMIT_NOT_UP_QUEUE" -> {
                title = getString(R.string.mk_type_21) + title
            }
        }
        setCenterTitle(title)
        var tvTitle: TextView? = findViewById(R.id.tv_sort)
        // Shows the first column, which is fixed and not part of the draggable list.
        if (sortHeadBean.list.isNotEmpty()) tvTitle?.text = sortHeadBean.list.get(0).name

        // Restore sorts the editable items by their index field and re-checks every one; it
        // refills the same list instance, so the adapter that holds it stays in sync.
        setBtnRight(R.string.mk_f10_ZSCH, ViewUtils.resolveAttr(this, R.attr.ic_btn_refresh), 14) {
            // 还原
            var sortedList = list.sortedBy { it.index }
            list.clear()
            for (item in sortedList) {
                item.isCheck = true; list.add(item)
            }
            adapter?.notifyDataSetChanged()
        }

        val layoutFinish = findViewById<View>(R.id.fl_save)
        //保存

        layoutFinish!!.setOnClickListener(View.OnClickListener { v: View? -> saveAndExit() })
    }

    override fun onReadIntent(bundle: Bundle?) {
        super.onReadIntent(bundle)
        val arg = bundle?.getSerializable("arg")
        // Without the extra, an empty bean with tag "" is used, so the lateinit field is always
        // set here.
        sortHeadBean = if (arg == null) {
            SortHeadBean("", ArrayList())
        } else {
            arg as SortHeadBean
        }
        // A new mutable copy; bindListeners later clears and refills this same instance.
        list = sortHeadBean.list.toMutableList()
    }

    /**
     * Keeps one item per name: the LinkedHashMap keeps each name at the position of its first
     * occurrence but holds the last item stored under it. For example, [A, B, A'] with A and A'
     * sharing a name becomes [A', B].
     */
    private fun removeDuplicates() {
        val linkedHashMap = LinkedHashMap<String, SortHeadItem>()
        for (item in list) {
            linkedHashMap[item.name] = item
            AppLogger.debugLog.d("SortEditActivity", item.name)
        }
        list.clear()
        for (key in linkedHashMap.keys) {
            val better = linkedHashMap[key] ?: continue
            list.add(better)
        }
    }

    private fun resetItems() {
        list.clear()
        list.addAll(sortHeadBean.list)
        // Drops the first column, which saveAndExit puts back at the front.
        if (list.isNotEmpty()) list.removeAt(0)
    }

    private fun onItemMoved(start: Int, end: Int) {
        moveItem(start, end)
    }

    private fun moveItem(oldPos: Int, newPos: Int) {
        // Remove, then insert at newPos in the shortened list: moving 0 to 2 in [A, B, C] gives
        // [B, C], then [B, C, A].
        val item = list[oldPos]
        list.removeAt(oldPos)
        list.add(newPos, item)
        adapter!!.notifyDataSetChanged()
    }

    override fun bindListeners() {
        resetItems()
        // The adapter is given the list itself, not a copy, so every later edit to list is what it
        // draws.
        adapter = SortAdapter(this, list)
        dragSortListView?.setAdapter(adapter)
        dragSortListView?.setDropListener { start, end -> onItemMoved(start, end) }
    }

    class SortAdapter(private val context: Context, private val list: List<SortHeadItem>) :
        BaseAdapter() {
        private val inflater: LayoutInflater = LayoutInflater.from(
            context
        )

        override fun getItem(position: Int): SortHeadItem {
            return list[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return list.size
        }

        @SuppressLint("ViewHolder", "InflateParams")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            // Each call inflates a new row and never reuses convertView, so the holder lives only
            // for this row.
            val item = list[position]
            val ITEM_TYPE2_ID = R.layout.main_item_list_settings
            val view = inflater.inflate(ITEM_TYPE2_ID, null)
            val holder = ViewHolder()
            val ITEM_NAME_ID = R.id.tv_item_title
            holder.setNameView(view.findViewById(ITEM_NAME_ID))
            val ITEM_ICON_ID = R.id.iv_checked
            holder.setIconView(view.findViewById(ITEM_ICON_ID))
            val ITEM_CHECKBOX_ID = R.id.checkbox
            holder.setCheckBox(view.findViewById(ITEM_CHECKBOX_ID))
            val ITEM_INDIC_ID = R.id.iv_icon
            holder.setExtraView(view.findViewById(ITEM_INDIC_ID))

            holder.getNameView()!!.text = item.name
            // The check state is set before the listener is attached, so binding does not fire it.
            holder.getCheckBox()?.isChecked=(item.isCheck)
            holder.getCheckBox()?.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    item.isCheck = isChecked
                } else {
                    // At least a minimum number of columns stays checked
                    var check = 0
                    // The count is taken before this item's flag changes, so it still includes the
                    // item being unchecked: with 4 checked the uncheck goes through and leaves 3;
                    // with 3 checked the box is set back and a toast is shown.
                    for (holderList in list) if (holderList.isCheck) check++
                    if (check <= 3) {
                        // Setting the box back to checked re-enters this listener with isChecked
                        // true, which only sets isCheck to true again.
                        buttonView.isChecked = (true); ToastUtils.show(context, "已经显示最小列了")
                    } else {
                        item.isCheck = isChecked
                    }
                }
            }
            return view
        }

        @SuppressLint("UseSwitchCompatOrMaterialCode")
        inner class ViewHolder {
            private var nameView: TextView? = null
            private var checkBox: CheckBox? = null
            fun setExtraView(extraView: View?) {

            }

            fun getCheckBox(): CheckBox? {
                return checkBox
            }

            fun getNameView(): TextView? {
                return nameView
            }


            fun setCheckBox(checkBox: CheckBox?) {
                this.checkBox = checkBox
            }

            fun setNameView(nameView: TextView?) {
                this.nameView = nameView
            }

            fun setIconView(iconView: ImageView?) {
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.main_activity_st_sort_edit

    private fun saveAndExit() {
        // The first column always stays checked and first
        if (sortHeadBean.list.isNotEmpty()) {
            // The fixed column is forced checked and prepended; removeDuplicates then keeps a
            // column of that name at index 0 even if another item with the same name was in the
            // list.
            sortHeadBean.list[0].isCheck = (true)
            list.add(0, sortHeadBean.list[0])
        }
        removeDuplicates()
        // The bean now holds the edited list instance itself, and that is what the broadcast
        // carries.
        sortHeadBean.list = (list)
        val intent = Intent("head_edit")
        intent.putExtra("arg", sortHeadBean)
        AppUtils.sendBroadcast(this, intent)
        finish()
    }
}
